// Stand-in for the Aliyun IoT app SDK's ILoginCallback: the outcome of a LoginBusiness login.
package com.aliyun.iot.aep.sdk.login;

public interface ILoginCallback {
    void onLoginSuccess();

    void onLoginFailed(int code, String error);
}
