// Stands in for the fenrofen camera SDK (not served): the parameters a camera reports (what the app last set).
package com.fenrofen.sdk.bean;

import java.util.List;

public class DeviceParams {
    public String firmwareCode = "1.0.0";
    public int uploadVideo;
    public int powerType;
    public int netMode;
    public int motionDetEnable;
    public int motionDetSensitivity;
    public int removeProtectEnable;
    public int soundLightEnable;
    public int soundLightType;
    public String alarmPlanList;
    public int pirDetEnable;
    public int pirDetLevel;
    public int soundDetEnable;
    public int soundDetSensitivity;
    public int sdRecordDuration;
    public int sdRecordEnable;
    public int sdRecordType;
    public int workMode;
    public int antiflicker;
    public int mirrorEnable;
    public int dayNightMode;
    public int fullColorMode;
    public int ledEnable;
    public int humanTrackEnable;
    public String polygonRoi;
    public int humanFrameEnable;
    public RoiInfo alarmArea;
    public int batteryPercent = 100;
    public String wifiName;
    public int wifiStrength;
    public String mac;
    public String ip;
    public int otaUpgradeStatus;
    public int speakVolume;
    public int microphone;
    public int rec_audio_en;
    public int speaker;

    public int getOTAUpgradeStatus() { return otaUpgradeStatus; }
    public String getFirmwareCode() { return firmwareCode; }
    public int sleepMode;
    public int warmLightEnable;
    public int alarmEnable;
    /** The clock's format on the camera (1: 12-hour, 0: 24-hour). The stand-in's own: the tree names no SDK parameter for it. */
    public int timeFormat;
}
