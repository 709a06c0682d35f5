// Stand-in for the Aliyun IoT app SDK's IoTCallback: the answer to IoTAPIClient.send.
package com.aliyun.iot.aep.sdk.apiclient.callback;

import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public interface IoTCallback {
    /** The call got no answer (the handler of the API failed). */
    void onFailure(IoTRequest request, Exception e);

    /** The cloud answered; a refusal comes here too, with its code. */
    void onResponse(IoTRequest request, IoTResponse response);
}
