// Stand-in for the Aliyun device center's IAddDeviceListener: the steps of AddDeviceBiz provisioning.
package com.aliyun.alink.business.devicecenter.api.add;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public interface IAddDeviceListener {
    /** The parameters of setDevice were checked; errorCode is SUCCESS when they are fine. */
    void onPreCheck(boolean success, DCErrorCode errorCode);

    /** prepareType 1: ready for the Wi-Fi name and password (toggleProvision). */
    void onProvisionPrepare(int prepareType);

    void onProvisioning();

    void onProvisionStatus(ProvisionStatus status);

    /** deviceInfo carries productKey, deviceName, deviceId (iotId) and the bind token on success. */
    void onProvisionedResult(boolean success, DeviceInfo deviceInfo, DCErrorCode errorCode);
}
