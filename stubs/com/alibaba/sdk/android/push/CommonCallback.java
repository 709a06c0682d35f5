// Stand-in for Aliyun EMAS push (alicloud-android-push): the result callback of register.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
