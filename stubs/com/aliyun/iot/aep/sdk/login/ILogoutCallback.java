// Stand-in for the Aliyun IoT app SDK's ILogoutCallback: the outcome of a LoginBusiness logout.
package com.aliyun.iot.aep.sdk.login;

public interface ILogoutCallback {
    void onLogoutSuccess();

    void onLogoutFailed(int code, String error);
}
