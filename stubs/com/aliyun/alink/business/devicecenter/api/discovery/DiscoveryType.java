// Stand-in for the Aliyun device center's DiscoveryType: the kinds of devices LocalDeviceMgr looks for.
package com.aliyun.alink.business.devicecenter.api.discovery;

public enum DiscoveryType {
    LOCAL_ONLINE_DEVICE,
    CLOUD_ENROLLEE_DEVICE,
    BLE_ENROLLEE_DEVICE,
    SOFT_AP_DEVICE,
    BEACON_DEVICE
}
