/*
 * Holds settings named for light, siren, schedule and PIR as a plain serializable bean. Each value
 * is stored exactly as set, with no range checks, parsing or links between fields.
 */
package com.acme.service.fenrofen.data;

import java.io.Serializable;

public class ACMEFlightParams implements Serializable {
    /**
     * The enable and status flags are ints rather than booleans. Any int value passes through
     * unchanged, and callers decide which values count as on or off.
     */
    private int lightStatus;
    private int sirenDuration;
    private int scheduleEnable;
    /**
     * scheduleFrom, scheduleTo and multiSchedule are kept as raw strings. Their format is whatever
     * the caller supplies, since no method here parses or checks them.
     */
    private String scheduleFrom;
    private String scheduleTo;
    /**
     * pirEnable is deprecated but still has working accessors. It is still serialized along with
     * the other fields.
     */
    @Deprecated
    private int pirEnable;
    private int pirDuration;
    private int brightness;
    /**
     * The durations and brightness are plain ints with no unit or range enforced here, so zero or
     * negative values are stored as given.
     */
    private int manualLightingDuration;
    private int linkLightingEnable;
    private int linkSirenEnable;
    private String multiSchedule;

    public int getLightStatus() {
        return lightStatus;
    }
    public void setLightStatus(int lightStatus) {
        this.lightStatus = lightStatus;
    }
    public int getSirenDuration() {
        return sirenDuration;
    }
    public void setSirenDuration(int sirenDuration) {
        this.sirenDuration = sirenDuration;
    }
    public int getScheduleEnable() {
        return scheduleEnable;
    }
    public void setScheduleEnable(int scheduleEnable) {
        this.scheduleEnable = scheduleEnable;
    }
    public String getScheduleFrom() {
        return scheduleFrom;
    }
    public void setScheduleFrom(String scheduleFrom) {
        this.scheduleFrom = scheduleFrom;
    }
    public String getScheduleTo() {
        return scheduleTo;
    }
    public void setScheduleTo(String scheduleTo) {
        this.scheduleTo = scheduleTo;
    }
    public int getPirEnable() {
        return pirEnable;
    }
    public void setPirEnable(int pirEnable) {
        this.pirEnable = pirEnable;
    }
    public int getPirDuration() {
        return pirDuration;
    }
    public void setPirDuration(int pirDuration) {
        this.pirDuration = pirDuration;
    }
    public int getBrightness() {
        return brightness;
    }
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public int getManualLightingDuration() {
        return manualLightingDuration;
    }
    public void setManualLightingDuration(int manualLightingDuration) {
        this.manualLightingDuration = manualLightingDuration;
    }
    public int getLinkLightingEnable() { return linkLightingEnable; }
    public void setLinkLightingEnable(int linkLightingEnable) { this.linkLightingEnable = linkLightingEnable; }
    public int getLinkSirenEnable() { return linkSirenEnable; }
    public void setLinkSirenEnable(int linkSirenEnable) { this.linkSirenEnable = linkSirenEnable; }
    public String getMultiSchedule() { return multiSchedule; }
    public void setMultiSchedule(String multiSchedule) { this.multiSchedule = multiSchedule; }
}
