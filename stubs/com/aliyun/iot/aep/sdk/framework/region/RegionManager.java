// Stand-in for the Aliyun IoT app SDK's RegionManager: the cloud region stored after an IoT login.
package com.aliyun.iot.aep.sdk.framework.region;

/** LoginBusiness stores the region of the cloud on login; it stays stored after logout. */
public class RegionManager {
    private static volatile String storedShortRegionId;

    /** The short id of the account's region, or null before the first IoT login. */
    public static String getStoredShortRegionId() {
        return storedShortRegionId;
    }

    public static void setStoredShortRegionId(String shortRegionId) {
        storedShortRegionId = shortRegionId;
    }
}
