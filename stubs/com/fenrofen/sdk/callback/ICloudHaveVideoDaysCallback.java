// Stands in for the fenrofen camera SDK (not served): a callback of its calls.
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.*;
import java.util.ArrayList;
import java.util.List;

public interface ICloudHaveVideoDaysCallback {
    void onSuccess(String yearAndMonth, ArrayList<Integer> days);
    void onError(int code, String error);
}
