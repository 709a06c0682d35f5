// Stand-in for the Aliyun IoT app SDK's listener told when the IoT token is found invalid.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

public interface IoTTokenInvalidListener {
    void onIoTTokenInvalid();
}
