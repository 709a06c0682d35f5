// Stands in for the fenrofen camera SDK (not served): a device with the users it is shared with.
package com.fenrofen.sdk.bean;

import java.util.List;

public class ShareDeviceInfo {
    public String deviceID;
    public String deviceName;
    public List<Long> userIds;
}
