// Stands in for the fenrofen camera SDK (not served): the callback of a firmware upgrade's progress.
package com.fenrofen.sdk.callback;

public interface IDeviceUpgradePercentCallback {
    void onSuccess(int percent);
    void onFailed(int code, String error);
}
