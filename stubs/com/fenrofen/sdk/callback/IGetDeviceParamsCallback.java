// Stands in for the fenrofen camera SDK (not served): a callback of its calls.
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.*;
import java.util.ArrayList;
import java.util.List;

public interface IGetDeviceParamsCallback {
    void onSuccess(DeviceParams params);
    void onFailed(int code, String error);
}
