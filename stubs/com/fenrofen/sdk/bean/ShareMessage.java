// Stands in for the fenrofen camera SDK (not served): an invitation to share a device.
package com.fenrofen.sdk.bean;

import java.util.List;

public class ShareMessage {
    public String msgID;
    public String deviceID;
    public String deviceName;
    public String fromAccount;
    public String state;
}
