/*
 * Holds one camera's identity and display data as a plain serializable bean that is read and
 * written only through its getter and setter pairs. Until they are set, strings are null, the two
 * ints are 0 and asFriend is false.
 */
package com.acme.service.fenrofen.data;

import java.io.Serializable;

/**
 * One Fenrofen camera as the app keeps it: ids, serial number, type, name and stream bit flags (bps).
 * Field names follow the SDK's camera bean so the service can copy between the two by name.
 */
public class ACMECameraInfo implements Serializable {
    /**
     * deviceID, deviceUUID and snNum are independent strings: nothing here derives one from
     * another, so a copy that needs all three must set all three.
     */
    private String deviceID;
    private String deviceUUID;
    private String snNum;
    private int devTypeID;
    private String deviceName;
    private String deviceIcon;
    /**
     * Stored as a raw int: this class names and checks none of its bits, so any value copied in is
     * kept as it is.
     */
    private int bps;
    private String relayLicenseID;
    /**
     * False by default, so a camera whose source never sets this reads as not shared.
     */
    private boolean asFriend;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getSnNum() {
        return snNum;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public int getDevTypeID() {
        return devTypeID;
    }

    public void setDevTypeID(int devTypeID) {
        this.devTypeID = devTypeID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public int getBps() {
        return bps;
    }

    public void setBps(int bps) {
        this.bps = bps;
    }

    public String getRelayLicenseID() {
        return relayLicenseID;
    }

    public void setRelayLicenseID(String relayLicenseID) {
        this.relayLicenseID = relayLicenseID;
    }

    public boolean isAsFriend() {
        return asFriend;
    }

    public void setAsFriend(boolean asFriend) {
        this.asFriend = asFriend;
    }

    @Override
    public String toString() {
        // Prints only the id, serial number, type and name, so a log line shows nothing of the
        // UUID, icon, bps, relay license or asFriend.
        return "ACMECameraInfo{deviceID=" + deviceID + ", snNum=" + snNum + ", devTypeID=" + devTypeID + ", deviceName=" + deviceName + "}";
    }
}
