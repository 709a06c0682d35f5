// Stands in for the fenrofen camera SDK (not served): the callback of a firmware upgrade start.
package com.fenrofen.sdk.callback;

public interface IDeviceUpgradeCallback {
    void onSuccess();
    void onFailed(int code, String error);
}
