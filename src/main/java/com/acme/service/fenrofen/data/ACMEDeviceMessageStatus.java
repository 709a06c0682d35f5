/*
 * Holds one device's message state for a user account as a plain serializable bean; no method does
 * more than read or write one field. Nothing links the fields, so callers fill and read each one
 * separately. The fixed serialVersionUID of 1 lets Java serialization accept stored instances for
 * as long as that number stays unchanged.
 */
package com.acme.service.fenrofen.data;

import java.io.Serializable;

public class ACMEDeviceMessageStatus implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * deviceName, deviceIcon and userAccount start as empty strings, so their getters return
     * non-null values until a setter passes null. The other String fields start as null.
     */
    private String deviceName = "";
    private String deviceUUID;
    /**
     * hasMessageFlag, bHasMsg and hasMessage are three independent fields. Setting one never
     * updates the others, so callers have to keep them consistent themselves.
     */
    private String hasMessageFlag;
    private String snNum;
    private String deviceIcon = "";
    private boolean bSysmsg;
    private long deviceID;
    private int channel = 0;
    private int delMsgFlag;
    private int evt;
    private boolean bHasMsg;
    private String userAccount = "";
    private boolean hasMessage;

    public int getEvt() {
        return evt;
    }

    public void setEvt(int evt) {
        this.evt = evt;
    }

    public int getChannel() {
        return this.channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getHasMessageFlag() {
        return hasMessageFlag;
    }

    public void setHasMessageFlag(String hasMessageFlag) {
        this.hasMessageFlag = hasMessageFlag;
    }

    public int getDelMsgFlag() {
        return delMsgFlag;
    }

    public void setDelMsgFlag(int delMsgFlag) {
        this.delMsgFlag = delMsgFlag;
    }

    public String getSnNum() {
        return snNum;
    }

    public void setSnNum(String snNum) {
        this.snNum = snNum;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    /**
     * The accessors for bSysmsg drop the b prefix from their names, while those for bHasMsg keep
     * it.
     */
    public boolean isSysmsg() {
        return bSysmsg;
    }

    public void setSysmsg(boolean bSysmsg) {
        this.bSysmsg = bSysmsg;
    }

    public boolean isbHasMsg() {
        return bHasMsg;
    }

    public void setbHasMsg(boolean bHasMsg) {
        this.bHasMsg = bHasMsg;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public boolean isHasMessage() {
        return hasMessage;
    }

    public void setHasMessage(boolean hasMessage) {
        this.hasMessage = hasMessage;
    }
}
