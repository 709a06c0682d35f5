/*
 * Keeps one process-wide cache of IPCDevice objects keyed by iotId, reached through getDevManager.
 * Call init first, because every device the cache builds receives the stored Context. A lookup
 * reuses a cached device only while its isValid() reports true. Otherwise a new device replaces it
 * under the same key.
 */
package com.fenberix.aliyun.iot.linkvisual.devmodel;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;

import java.util.HashMap;
import java.util.Map;

public class DevManager {

    private Context context;

    /**
     * Maps iotId to its device. The constructor creates the map, and both getters recreate it if
     * it is ever null.
     */
    private Map<String, IPCDevice> deviceList;
    private DevManager() {
        deviceList = new HashMap<>();
    }

    /**
     * Holder idiom: the JVM creates the single instance when getDevManager first touches this
     * class, and class loading makes that one-time setup thread-safe.
     */
    private static class PanelDeviceHolder {
        private final static DevManager devManager = new DevManager();
    }

    public static DevManager getDevManager() {
        return PanelDeviceHolder.devManager;
    }

    public void init(Context context) {
        this.context = context;
    }

    public IPCDevice getIPCDevice(String iotId){
        if (null != deviceList) {
            if (!deviceList.isEmpty() && deviceList.containsKey(iotId)) {
                IPCDevice device = deviceList.get(iotId);
                if (device.isValid()){
                    return device;
                } else {
                    deviceList.remove(iotId);
                    IPCDevice IPCDevice = new IPCDevice(context, iotId);
                    deviceList.put(iotId, IPCDevice);
                    return IPCDevice;
                }
            }
        } else {
            deviceList = new HashMap<>();
        }
        IPCDevice device = new IPCDevice(context, iotId);
        deviceList.put(iotId, device);
        return device;
    }

    /**
     * Does the same lookup as the one-argument getter. A newly built device receives requestConfig
     * in its constructor, while a valid cached device gets onComplete(true, null) at once.
     */
    public IPCDevice getIPCDevice(String iotId, IPanelCallback requestConfig){
        if (null != deviceList) {
            if (!deviceList.isEmpty() && deviceList.containsKey(iotId)) {
                IPCDevice device = deviceList.get(iotId);
                if (device.isValid()){
                    // cached device is ready, report completion right away
                    if (requestConfig != null) {
                        requestConfig.onComplete(true, null);
                    }
                    return device;
                } else {
                    deviceList.remove(iotId);
                    IPCDevice IPCDevice = new IPCDevice(context, iotId, requestConfig);
                    deviceList.put(iotId, IPCDevice);
                    return IPCDevice;
                }
            }
        } else {
            deviceList = new HashMap<>();
        }
        IPCDevice device = new IPCDevice(context, iotId, requestConfig);
        deviceList.put(iotId, device);
        return device;
    }
}
