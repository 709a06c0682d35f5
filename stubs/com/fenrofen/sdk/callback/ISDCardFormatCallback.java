// Stands in for the fenrofen camera SDK (not served): a callback of its calls.
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.SDCardInfo;

public interface ISDCardFormatCallback {
    void onSuccess();
    void onFailed(int code, String msg);
}
