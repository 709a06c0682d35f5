// Stands in for the fenrofen camera SDK (not served): an alarm message with its cloud video.
package com.fenrofen.sdk.bean;

public class DeviceAlarmMessageWithVideo extends DeviceAlarmMessage {
    public com.fenrofen.sdk.VideoInfo videoInfo;
}
