// Stand-in for the Aliyun device center's LocalDeviceMgr: finds the devices near the phone, as cloud.IotCloud has them.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import cloud.IotCloud;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * startDiscovery looks once and reports, on the main looper, each asked type that has devices:
 * SOFT_AP_DEVICE the devices in provisioning mode (hotspot up), LOCAL_ONLINE_DEVICE the online
 * ones. The other types (enrollee, BLE, beacon) are not found by this stand-in.
 */
public class LocalDeviceMgr {
    private static final LocalDeviceMgr INSTANCE = new LocalDeviceMgr();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static LocalDeviceMgr getInstance() {
        return INSTANCE;
    }

    public void startDiscovery(Context context, EnumSet<DiscoveryType> types, Map<String, Object> params,
                               IDeviceDiscoveryListener listener) {
        if (types.contains(DiscoveryType.SOFT_AP_DEVICE)) {
            report(DiscoveryType.SOFT_AP_DEVICE, IotCloud.INSTANCE.devicesAwaitingWifi(), listener);
        }
        if (types.contains(DiscoveryType.LOCAL_ONLINE_DEVICE)) {
            report(DiscoveryType.LOCAL_ONLINE_DEVICE, IotCloud.INSTANCE.onlineDevices(), listener);
        }
    }

    private void report(DiscoveryType type, List<IotCloud.Device> devices, IDeviceDiscoveryListener listener) {
        if (devices.isEmpty()) {
            return;
        }
        List<DeviceInfo> found = new ArrayList<>();
        for (IotCloud.Device device : devices) {
            DeviceInfo info = new DeviceInfo();
            info.setProductKey(device.getProductKey());
            info.setDeviceName(device.getDeviceName());
            if (type == DiscoveryType.LOCAL_ONLINE_DEVICE) {
                info.setDeviceId(device.getIotId());
            }
            found.add(info);
        }
        handler.post(() -> listener.onDeviceFound(type, found));
    }
}
