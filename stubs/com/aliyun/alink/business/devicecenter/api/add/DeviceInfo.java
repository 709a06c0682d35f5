// Stand-in for the Aliyun device center's DeviceInfo: the device to provision, and the provisioned device.
package com.aliyun.alink.business.devicecenter.api.add;

public class DeviceInfo {
    private String productKey;
    private String deviceName;
    /** The device's iotId once the cloud knows it. */
    private String deviceId;
    private String linkType;
    private RegionInfo regionInfo;
    /** Bind token the device got from the cloud when it came online. */
    private String token;

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public RegionInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(RegionInfo regionInfo) {
        this.regionInfo = regionInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "DeviceInfo{productKey=" + productKey + ", deviceName=" + deviceName + ", deviceId=" + deviceId
                + ", linkType=" + linkType + ", regionInfo=" + regionInfo + ", token=" + token + "}";
    }
}
