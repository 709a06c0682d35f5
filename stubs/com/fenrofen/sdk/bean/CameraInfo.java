// Stands in for the fenrofen camera SDK (not served): a camera as the cloud lists it for the user (capability flags are ints, 1 = has it).
package com.fenrofen.sdk.bean;

import java.util.List;

public class CameraInfo {
    public String deviceID;
    public String snNum;
    public int devTypeID;
    public String deviceName;
    public String deviceIcon;
    public String tp;
    public String userAccount;
    public int ver;
    public int rec;
    public int hms;
    public int evt2;
    public int cloudStatus;
    public boolean isShare;
    public int shareAccessSign;
    public boolean isAllowControl = true;
    public int closePush;
    public DeviceParams deviceParams;
    public int lwm;
    public int md;
    public int pir;
    public int plv;
    public int flt;
    public int fcb;
    public int sla;
    public int alp;
    public int dcb;
    public int plg;
    public int flk;
    public int flp;
    public int dnm;
    public int led;
    public int ptr;
    public int ai;
    public int roi;
    public boolean isShare() { return isShare;
    } public boolean isAllowControl() { return isAllowControl;
    } public void setClosePush(int closePush) { this.closePush = closePush;
    } public DeviceParams getDeviceParams() { return deviceParams;
    } public void setDeviceParams(DeviceParams p) { this.deviceParams = p;
    }
}
