/*
 * Bridges the Aliyun device-center SDK to this module's own listener and enum types.
 * startDiscovery converts the requested DiscoveryType set to the SDK enum and relays each found
 * batch back, converted the other way. startAddDevice first hands the chosen DeviceInfo to the
 * shared AddDeviceBiz singleton, then starts provisioning and forwards its callbacks. When the
 * listener is asked for SSID and password, the caller answers through toggleProvision, and
 * stopAddDevice ends the run. All three act on the same AddDeviceBiz instance, so they address
 * whichever device was last set there.
 */
package com.fenberix.aliyun.iot.provision

import android.content.Context
import com.aliyun.alink.business.devicecenter.api.add.AddDeviceBiz
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo
import com.aliyun.alink.business.devicecenter.api.add.IAddDeviceListener
import com.aliyun.alink.business.devicecenter.api.add.ProvisionStatus
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr
import com.aliyun.alink.business.devicecenter.base.DCErrorCode
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType as AliyunDiscoveryType
import java.util.EnumSet

object DeviceManager {

  fun startDiscovery(context: Context, set: EnumSet<DiscoveryType>, deviceCoveryListener: DeviceCoveryListener) {
    // EnumSet.copyOf on the mapped list throws IllegalArgumentException when the requested set is
    // empty, so callers must pass at least one type.
    LocalDeviceMgr.getInstance().startDiscovery(context, EnumSet.copyOf(set.map { DiscoveryType.covertToAliyunDiscoverType(it) }),
                                                null, object : IDeviceDiscoveryListener {
      override fun onDeviceFound(discoverType: AliyunDiscoveryType, deviceInfo: MutableList<DeviceInfo>?) {
        // An SDK type with no counterpart arrives as null, and a null device list stays null;
        // otherwise the listener gets a copy of the list.
        deviceCoveryListener.onDeviceFound(DiscoveryType.convertToMyDiscoverType(discoverType), deviceInfo?.toList())
      }
    })
  }


  fun startAddDevice(deviceInfo: DeviceInfo, context: Context, deviceListener: AddDeviceListener) {
    AddDeviceBiz.getInstance().setDevice(deviceInfo)
    AddDeviceBiz.getInstance().startAddDevice(context, object : IAddDeviceListener {
      override fun onPreCheck(result: Boolean, errorCode: DCErrorCode) {
        deviceListener.onPreCheck(result, ErrorCode(errorCode))
      }

      override fun onProvisionPrepare(type: Int) {
        // Only prepare type 1 is forwarded, as the SSID-and-password request; other types are
        // dropped.
        if (type == 1) deviceListener.onProvisionPrepareSsidAndPassword()
      }

      override fun onProvisioning() {
        deviceListener.onProvisioning()
      }

      override fun onProvisionStatus(status: ProvisionStatus?) {
        // Every other status is ignored, so the listener hears only about QR readiness.
        if (status == ProvisionStatus.QR_PROVISION_READY) {
          deviceListener.onQRProvisionReady(ProvisionStatus.QR_PROVISION_READY.message())
        }
      }

      override fun onProvisionedResult(result: Boolean, deviceInfo: DeviceInfo?, errorCode: DCErrorCode) {
        deviceListener.onProvisionedResult(result, deviceInfo, ErrorCode(errorCode))
      }

    })
  }

  fun toggleProvision(ssid:String, password: String) {
    // The third argument is fixed at 60 on every call; this answers
    // onProvisionPrepareSsidAndPassword.
    AddDeviceBiz.getInstance().toggleProvision(ssid,password,60)
  }

  fun stopAddDevice() {
    AddDeviceBiz.getInstance().stopAddDevice()
  }

}
