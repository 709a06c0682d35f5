// Stands in for the fenrofen camera SDK (not served): what a camera supports, read from its capability flags.
package com.fenrofen.sdk.utils;

import com.fenrofen.sdk.bean.CameraInfo;

public class FenrofenDeviceUtil {
    public static boolean isSupportHostMessage(CameraInfo c) { return c.hms >= 1; }
    public static boolean isSupportSpeakerVolume(CameraInfo c) { return c.plv >= 1; }
    public static boolean isSupportLightBrightness(CameraInfo c) { return c.flt >= 1; }
    public static boolean isSupportSDCard(CameraInfo c) { return c.rec >= 1; }
    public static boolean canBuyCloudService(CameraInfo c) { return c.evt2 >= 1 && !c.isShare; }
    public static boolean isSupportMotion(CameraInfo c) { return c.md >= 1; }
    public static boolean isSupportPir(CameraInfo c) { return c.pir >= 1; }
    public static boolean isLowPowerDevice(CameraInfo c) { return c.lwm >= 1; }
}
