// Stands in for the fenrofen camera SDK (not served): a callback of its calls.
package com.fenrofen.sdk.callback;

import com.fenrofen.sdk.bean.*;
import java.util.ArrayList;
import java.util.List;

public interface IDeviceAlarmMessagesCallback {
    void onSuccess(List<DeviceAlarmMessage> messages, CameraInfo cameraInfo);
    void onError(int code, String error);
}
