// Stands in for the fenrofen camera SDK (not served): a listener of the device controller.
package com.fenrofen.sdk.listener;

public interface FenrofenDeviceListener {
    void onSuccess(String json);
    void onFailed(String json);
}
