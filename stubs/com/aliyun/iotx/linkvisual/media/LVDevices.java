// Stands in for the LinkVisual media SDK's link to the cameras: it asks the IoT cloud stand-in whether a device can stream.
package com.aliyun.iotx.linkvisual.media;

import android.os.Handler;
import android.os.Looper;
import cloud.IotCloud;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

public final class LVDevices {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LVDevices() {}

    /** The device is known to the cloud and online. */
    public static boolean online(String iotId) {
        IotCloud.Device device = iotId == null ? null : IotCloud.INSTANCE.device(iotId);
        return device != null && device.getOnline();
    }

    /** The IoT session the stream is opened with (the SDK's iotToken). */
    public static boolean session() {
        return LoginBusiness.isLogin();
    }

    /** Runs on the main thread after the given delay, as the SDK calls its listeners. */
    public static void post(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }
}
