/*
 * Holds NVR status, QR-code values and lists of channels, disks and capability strings as a
 * serializable bean. No method here does more than read or write one field.
 */
package com.acme.service.fenrofen.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ACMENvrNeutralParams implements Serializable {
    private int maxChannelNumber;
    /**
     * onlineTime is a long and maxChannelNumber an int. Neither is checked against the other or
     * against the size of the channels list.
     */
    private long onlineTime;
    private String qrCodeToken;
    private String qrCodeKey;
    private String deviceModel;
    private String platformCode;
    /**
     * The three lists start as empty ArrayLists, so their getters return non-null values until a
     * setter passes null. Each getter hands out the live list, so adding to it changes this
     * object.
     */
    private List<ACMENvrNeutralChannel> channels = new ArrayList<>();
    private List<ACMENvrNeutralDisk> disks = new ArrayList<>();
    private List<String> caps = new ArrayList<>();
    public int getMaxChannelNumber() {
        return maxChannelNumber;
    }

    public void setMaxChannelNumber(int maxChannelNumber) {
        this.maxChannelNumber = maxChannelNumber;
    }

    public long getOnlineTime() {
        return onlineTime;
    }
    public void setOnlineTime(long onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getQrCodeToken() {
        return qrCodeToken;
    }

    public void setQrCodeToken(String qrCodeToken) {
        this.qrCodeToken = qrCodeToken;
    }

    public String getQrCodeKey() {
        return qrCodeKey;
    }

    public void setQrCodeKey(String qrCodeKey) {
        this.qrCodeKey = qrCodeKey;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public List<ACMENvrNeutralChannel> getChannels() {
        return channels;
    }

    /**
     * The list setters store the given list itself rather than a copy. Later changes by the caller
     * show up here, and passing null replaces the empty default.
     */
    public void setChannels(List<ACMENvrNeutralChannel> channels) {
        this.channels = channels;
    }

    public List<ACMENvrNeutralDisk> getDisks() {
        return disks;
    }

    public void setDisks(List<ACMENvrNeutralDisk> disks) {
        this.disks = disks;
    }

    public List<String> getCaps() {
        return caps;
    }

    public void setCaps(List<String> caps) {
        this.caps = caps;
    }
}
