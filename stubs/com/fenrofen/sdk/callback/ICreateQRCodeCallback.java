// Stands in for the fenrofen camera SDK (not served): a callback of its calls.
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.*;
import java.util.ArrayList;
import java.util.List;

public interface ICreateQRCodeCallback {
    void onSuccess(android.graphics.Bitmap bitmap);
}
