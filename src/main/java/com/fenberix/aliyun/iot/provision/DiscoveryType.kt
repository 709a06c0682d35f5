/*
 * Mirrors the SDK discovery types as a module enum, so callers need not touch the SDK type, with a
 * numeric code and English description per constant. The companion converts in both directions by
 * matching constants, not by the numeric code.
 */
package com.fenberix.aliyun.iot.provision

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType as AliyunDiscoveryType

enum class DiscoveryType(var type: Int, var description: String) {

    /**
     * 同一个网络下的在线终端设备，包括已配网、wifi直连或者有线设备
     */
    LOCAL_ONLINE_DEVICE(0, "wifi or ethernet online device"),

    /**
     * 已接入零配配网能力的设备
     */
    CLOUD_ENROLLEE_DEVICE(1, "enrollee device, like zero provision device"),

    /**
     * 带有蓝牙配网能力的设备
     */
    BLE_ENROLLEE_DEVICE(2, "wifi with bluetooth enrollee device"),

    /**
     * softAP 配网模式的设备
     */
    SOFT_AP_DEVICE(3, "soft ap provision device"),

    /**
     * smartConfig 配网模式的设备，模拟softAP配网。
     */
    BEACON_DEVICE(4, "smart config provision device, mock soft ap");

    companion object {
        /**
         * Null and any unmatched value fall through to BEACON_DEVICE, so this never returns null.
         */
        @JvmStatic
        fun covertToAliyunDiscoverType(it: DiscoveryType?) = when (it) {
            DiscoveryType.LOCAL_ONLINE_DEVICE -> AliyunDiscoveryType.LOCAL_ONLINE_DEVICE
            DiscoveryType.CLOUD_ENROLLEE_DEVICE -> AliyunDiscoveryType.CLOUD_ENROLLEE_DEVICE
            DiscoveryType.BLE_ENROLLEE_DEVICE -> AliyunDiscoveryType.BLE_ENROLLEE_DEVICE
            DiscoveryType.SOFT_AP_DEVICE -> AliyunDiscoveryType.SOFT_AP_DEVICE
            else -> AliyunDiscoveryType.BEACON_DEVICE
        }

        /**
         * Unlike the forward mapping, an unknown or null SDK type yields null, so the result is
         * nullable and listeners must handle it.
         */
        @JvmStatic
        fun convertToMyDiscoverType(it: AliyunDiscoveryType?) = when (it) {
            AliyunDiscoveryType.LOCAL_ONLINE_DEVICE -> DiscoveryType.LOCAL_ONLINE_DEVICE
            AliyunDiscoveryType.CLOUD_ENROLLEE_DEVICE -> DiscoveryType.CLOUD_ENROLLEE_DEVICE
            AliyunDiscoveryType.BLE_ENROLLEE_DEVICE -> DiscoveryType.BLE_ENROLLEE_DEVICE
            AliyunDiscoveryType.SOFT_AP_DEVICE -> DiscoveryType.SOFT_AP_DEVICE
            AliyunDiscoveryType.BEACON_DEVICE -> DiscoveryType.BEACON_DEVICE
            else -> null
        }
    }

}
