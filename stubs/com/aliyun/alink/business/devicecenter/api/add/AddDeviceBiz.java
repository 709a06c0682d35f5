// Stand-in for the Aliyun device center's AddDeviceBiz: provisions a device onto a Wi-Fi, the device side being cloud.IotCloud.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import cloud.IotCloud;

/**
 * One provisioning at a time; every callback comes on the main looper.
 * startAddDevice checks the device to add (setDevice: productKey needed; the link type of
 * setAliProvisionMode, else of the DeviceInfo: ForceAliLinkTypeBroadcast (the default),
 * ForceAliLinkTypeSoftAP or ForceAliLinkTypeQR) and reports onPreCheck, then
 * onProvisionPrepare(1); the DCErrorCode of a step that went well is SUCCESS, code "0".
 * toggleProvision(ssid, password, timeout) reports onProvisioning and the
 * statuses of the link type (QR: QR_PROVISION_READY, whose message is the QR text; SoftAP:
 * SAP_NEED_USER_TO_CONNECT_DEVICE_AP, then SAP_CONNECTED_TO_DEVICE_AP once the device's hotspot
 * is there, then SAP_NEED_USER_TO_RECOVER_WIFI after the credentials went over), then looks each
 * second for a device of the productKey (and deviceName, if set) in provisioning mode
 * (IotCloud.deviceAppears) that joins the Wi-Fi: onProvisionedResult(true, its productKey,
 * deviceName, iotId as deviceId and bind token). None within the timeout:
 * onProvisionedResult(false, the device set, PROVISION_TIMEOUT). stopAddDevice ends a
 * provisioning with no more callbacks.
 */
public class AddDeviceBiz {
    public static final String LINK_TYPE_BROADCAST = "ForceAliLinkTypeBroadcast";
    public static final String LINK_TYPE_SOFT_AP = "ForceAliLinkTypeSoftAP";
    public static final String LINK_TYPE_QR = "ForceAliLinkTypeQR";

    static final long POLL_MS = 1000;

    private static final AddDeviceBiz INSTANCE = new AddDeviceBiz();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceInfo device;
    private String provisionMode;
    private IAddDeviceListener listener;
    /** Identifies the callbacks of the current provisioning; null when none runs. */
    private Object run;
    private String linkType;
    private boolean toggled;
    private boolean onDeviceAp;

    public static AddDeviceBiz getInstance() {
        return INSTANCE;
    }

    public synchronized void setDevice(DeviceInfo device) {
        this.device = device;
    }

    public synchronized void setAliProvisionMode(String linkType) {
        this.provisionMode = linkType;
    }

    public synchronized void startAddDevice(Context context, IAddDeviceListener listener) {
        if (run != null) {
            DCErrorCode error = new DCErrorCode(DCErrorCode.PF_USER_INVOKE_ERROR, "101608")
                    .setSubcode("60801").setMsg("a provisioning is running");
            post(new Object(), () -> listener.onPreCheck(false, error));
            return;
        }
        String type = provisionMode != null ? provisionMode : device == null ? null : device.getLinkType();
        if (type == null) {
            type = LINK_TYPE_BROADCAST;
        }
        DCErrorCode error = null;
        if (device == null || device.getProductKey() == null || device.getProductKey().isEmpty()) {
            error = new DCErrorCode(DCErrorCode.PF_PARAMS_ERROR, "101602").setSubcode("60201").setMsg("productKey is empty");
        } else if (!type.equals(LINK_TYPE_BROADCAST) && !type.equals(LINK_TYPE_SOFT_AP) && !type.equals(LINK_TYPE_QR)) {
            error = new DCErrorCode(DCErrorCode.PF_PARAMS_ERROR, "101602").setSubcode("60202").setMsg("link type not supported: " + type);
        }
        if (error != null) {
            DCErrorCode failed = error;
            post(new Object(), () -> listener.onPreCheck(false, failed));
            return;
        }
        this.listener = listener;
        this.linkType = type;
        this.toggled = false;
        this.onDeviceAp = false;
        Object current = new Object();
        run = current;
        post(current, () -> listener.onPreCheck(true, new DCErrorCode(DCErrorCode.PF_SUCCESS, "0")));
        post(current, () -> listener.onProvisionPrepare(1));
    }

    public synchronized void toggleProvision(String ssid, String password, int timeoutSec) {
        Object current = run;
        if (current == null || toggled) {
            return;
        }
        toggled = true;
        IAddDeviceListener l = listener;
        if (ssid == null || ssid.isEmpty()) {
            finish(current, false, copyOfDevice(), new DCErrorCode(DCErrorCode.PF_PARAMS_ERROR, "101602")
                    .setSubcode("60205").setMsg("ssid is empty"));
            return;
        }
        post(current, l::onProvisioning);
        if (LINK_TYPE_QR.equals(linkType)) {
            JSONObject qr = new JSONObject();
            qr.put("ssid", ssid);
            qr.put("passwd", password);
            qr.put("productKey", device.getProductKey());
            qr.put("region", device.getRegionInfo() == null ? IotCloud.SHORT_REGION_ID : device.getRegionInfo().getShortRegionId());
            ProvisionStatus.QR_PROVISION_READY.setMessage(qr.toJSONString());
            post(current, () -> l.onProvisionStatus(ProvisionStatus.QR_PROVISION_READY));
        } else if (LINK_TYPE_SOFT_AP.equals(linkType)) {
            post(current, () -> l.onProvisionStatus(ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP));
        }
        long deadline = SystemClock.uptimeMillis() + timeoutSec * 1000L;
        post(current, () -> look(current, ssid, password, deadline));
    }

    public synchronized void stopAddDevice() {
        if (run != null) {
            handler.removeCallbacksAndMessages(run);
        }
        run = null;
        listener = null;
    }

    /** One look for the device; again in POLL_MS until the deadline. */
    private synchronized void look(Object current, String ssid, String password, long deadline) {
        if (run != current) {
            return;
        }
        IAddDeviceListener l = listener;
        String productKey = device.getProductKey();
        String deviceName = device.getDeviceName();
        boolean softAp = LINK_TYPE_SOFT_AP.equals(linkType);
        if (softAp && !onDeviceAp && hotspotUp(productKey, deviceName)) {
            onDeviceAp = true;
            post(current, () -> l.onProvisionStatus(ProvisionStatus.SAP_CONNECTED_TO_DEVICE_AP));
        }
        if (!softAp || onDeviceAp) {
            IotCloud.Device joined = IotCloud.INSTANCE.joinWifi(productKey, deviceName, ssid, password);
            if (joined != null) {
                if (softAp) {
                    post(current, () -> l.onProvisionStatus(ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI));
                }
                DeviceInfo result = copyOfDevice();
                result.setProductKey(joined.getProductKey());
                result.setDeviceName(joined.getDeviceName());
                result.setDeviceId(joined.getIotId());
                result.setToken(joined.getToken());
                finish(current, true, result, new DCErrorCode(DCErrorCode.PF_SUCCESS, "0"));
                return;
            }
        }
        if (SystemClock.uptimeMillis() >= deadline) {
            DCErrorCode timeout = new DCErrorCode(DCErrorCode.PF_PROVISION_TIMEOUT, "101617")
                    .setMsg("device provisioning timeout");
            if (softAp && !onDeviceAp) {
                timeout.setSubcode("61701");
            }
            finish(current, false, copyOfDevice(), timeout);
            return;
        }
        handler.postAtTime(() -> look(current, ssid, password, deadline), current,
                Math.min(SystemClock.uptimeMillis() + POLL_MS, deadline));
    }

    private static boolean hotspotUp(String productKey, String deviceName) {
        for (IotCloud.Device d : IotCloud.INSTANCE.devicesAwaitingWifi()) {
            if (d.getProductKey().equals(productKey) && (deviceName == null || deviceName.isEmpty() || d.getDeviceName().equals(deviceName))) {
                return true;
            }
        }
        return false;
    }

    private void finish(Object current, boolean success, DeviceInfo info, DCErrorCode error) {
        IAddDeviceListener l = listener;
        post(current, () -> {
            synchronized (AddDeviceBiz.this) {
                if (run == current) {
                    run = null;
                    listener = null;
                }
            }
            l.onProvisionedResult(success, info, error);
        });
    }

    private DeviceInfo copyOfDevice() {
        DeviceInfo copy = new DeviceInfo();
        copy.setProductKey(device.getProductKey());
        copy.setDeviceName(device.getDeviceName());
        copy.setDeviceId(device.getDeviceId());
        copy.setLinkType(linkType);
        copy.setRegionInfo(device.getRegionInfo());
        return copy;
    }

    private void post(Object token, Runnable runnable) {
        handler.postAtTime(runnable, token, SystemClock.uptimeMillis());
    }
}
