// Stand-in for the Aliyun IoT app SDK's IoTCredentialData: the IoT identity and token of the logged-in account.
package com.aliyun.iot.aep.sdk.credential.data;

public class IoTCredentialData {
    public String identity;
    public String iotToken;
    /** Time (System.currentTimeMillis) after which iotToken is no longer accepted. */
    public long iotTokenExpireTime;

    public boolean isExpired() {
        return System.currentTimeMillis() >= iotTokenExpireTime;
    }

    @Override
    public String toString() {
        return "IoTCredentialData{identity=" + identity + ", iotToken=" + iotToken
                + ", iotTokenExpireTime=" + iotTokenExpireTime + "}";
    }
}
