package com.fenberix.aliyun.iot.bind;

/**
 * The device being provisioned and bound: productKey (pk) and deviceName (dn) from its QR code,
 * its network type, the bind token provisioning returned, and the ids the IoT cloud (iotId) and
 * the app's backend (deviceId) give it.
 */
public class Device {
    private String pk;
    private String dn;
    private String netType;
    private String token;
    private String iotId;
    private String deviceId;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getDn() {
        return dn;
    }

    public void setDn(String dn) {
        this.dn = dn;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "Device{pk=" + pk + ", dn=" + dn + ", netType=" + netType + ", token=" + token + ", iotId=" + iotId
                + ", deviceId=" + deviceId + "}";
    }
}
