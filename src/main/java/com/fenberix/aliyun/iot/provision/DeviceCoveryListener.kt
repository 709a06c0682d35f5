/*
 * Callback that DeviceManager.startDiscovery fires for each batch of found devices.
 */
package com.fenberix.aliyun.iot.provision

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo

interface DeviceCoveryListener {
    fun onDeviceFound(discoveryType: DiscoveryType?, list: List<DeviceInfo?>?)
}
