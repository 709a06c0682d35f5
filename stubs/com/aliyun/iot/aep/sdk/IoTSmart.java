// Stand-in for the Aliyun IoT app SDK's IoTSmart: the SDK's start-up settings (auth code, product scope, debug).
package com.aliyun.iot.aep.sdk;

import com.aliyun.iot.aep.sdk.framework.AApplication;

/** Keeps what the app sets; init records the application and config the SDK runs with. */
public class IoTSmart {
    public static class InitConfig {
        private boolean debug;

        public InitConfig setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public boolean isDebug() {
            return debug;
        }
    }

    private static volatile String authCode;
    private static volatile String productScope;
    private static volatile boolean debug;
    private static volatile AApplication application;
    private static volatile InitConfig config;

    public static void setAuthCode(String authCode) {
        IoTSmart.authCode = authCode;
    }

    public static String getAuthCode() {
        return authCode;
    }

    public static void setProductScope(String productScope) {
        IoTSmart.productScope = productScope;
    }

    public static void setDebug(boolean debug) {
        IoTSmart.debug = debug;
    }

    public static void init(AApplication application, InitConfig config) {
        if (application == null) {
            throw new IllegalArgumentException("IoTSmart.init needs the application");
        }
        IoTSmart.application = application;
        IoTSmart.config = config;
    }

    @Override
    public String toString() {
        return "IoTSmart{authCode=" + authCode + ", productScope=" + productScope + ", debug=" + debug
                + ", application=" + application + ", config=" + config + "}";
    }
}
