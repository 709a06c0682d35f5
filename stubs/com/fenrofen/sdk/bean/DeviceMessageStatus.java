// Stands in for the fenrofen camera SDK (not served): a camera's message summary.
package com.fenrofen.sdk.bean;

import java.util.List;

public class DeviceMessageStatus {
    public int videoAlertMsg;
    public int motionAlertMsg;
    public int lowPowerAlertMsg;
    public int pirAlertMsg;
    public int humanoidAlertMsg;
    public String deviceID;
    public String messageTime;
    public String showTime;
    public int status;
    public String emphasisVideoUrl;
}
