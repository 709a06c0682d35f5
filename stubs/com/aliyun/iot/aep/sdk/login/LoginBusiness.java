// Stand-in for the Aliyun IoT app SDK's LoginBusiness: the IoT account session, opened with an auth code and closed by logout.
package com.aliyun.iot.aep.sdk.login;

import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.framework.region.RegionManager;

import cloud.IotCloud;

/**
 * Answers on the calling thread. Any non-empty auth code opens the session and stores the region
 * of the cloud (RegionManager); logout closes it and drops the IoT credential made for it.
 */
public class LoginBusiness {
    /** Code reported when the auth code is empty. */
    private static final int ERROR_EMPTY_AUTH_CODE = 10002;

    private static String authCode;

    public static synchronized boolean isLogin() {
        return authCode != null;
    }

    public static void authCodeLogin(String authCode, ILoginCallback callback) {
        if (authCode == null || authCode.isEmpty()) {
            callback.onLoginFailed(ERROR_EMPTY_AUTH_CODE, "authCode is empty");
            return;
        }
        synchronized (LoginBusiness.class) {
            LoginBusiness.authCode = authCode;
        }
        RegionManager.setStoredShortRegionId(String.valueOf(IotCloud.SHORT_REGION_ID));
        callback.onLoginSuccess();
    }

    public static void logout(ILogoutCallback callback) {
        synchronized (LoginBusiness.class) {
            authCode = null;
        }
        IoTCredentialManageImpl.getInstance(null).clear();
        callback.onLogoutSuccess();
    }
}
