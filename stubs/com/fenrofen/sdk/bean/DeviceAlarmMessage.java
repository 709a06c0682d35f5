// Stands in for the fenrofen camera SDK (not served): an alarm message of a camera.
package com.fenrofen.sdk.bean;

import java.util.List;

public class DeviceAlarmMessage {
    public String createTime;
    /** The message's id and time (yyyyMMddHHmmss), by which the app lists, pages and plays it; its picture. */
    public long msgID;
    public String eventTime;
    public String imageUrl;
    public String eventId;
    public String ctrlKey;
    public int status;
    public int eventType;
    public String user;
    public String showTime;
    public String icon;
    public String uid;
    public String tag;
    public String emphasisVideoUrl;
    public String deviceID;
    public List<com.fenrofen.sdk.VideoInfo> videoUrl;
    public List<AiVideoInfo> aiVideoInfoList;
}
