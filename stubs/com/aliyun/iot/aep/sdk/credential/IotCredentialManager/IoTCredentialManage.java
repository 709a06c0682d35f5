// Stand-in for the Aliyun IoT app SDK's IoTCredentialManage: hands out and refreshes the IoT credential.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

public interface IoTCredentialManage {
    /** The current credential (possibly expired), or null when no one is logged in. */
    IoTCredentialData getIoTCredential();

    void asyncRefreshIoTCredential(IoTCredentialListener listener);

    void setIotTokenInvalidListener(IoTTokenInvalidListener listener);
}
