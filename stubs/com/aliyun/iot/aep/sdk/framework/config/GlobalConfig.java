// Stand-in for the Aliyun IoT app SDK's GlobalConfig: the SDK settings in force (the auth code set on IoTSmart).
package com.aliyun.iot.aep.sdk.framework.config;

import com.aliyun.iot.aep.sdk.IoTSmart;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getAuthCode() {
        return IoTSmart.getAuthCode();
    }
}
