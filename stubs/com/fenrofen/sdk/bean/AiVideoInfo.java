// Stands in for the fenrofen camera SDK (not served): an AI video entry of an alarm.
package com.fenrofen.sdk.bean;

import java.util.List;

public class AiVideoInfo {
    public String aiid;
    public String url;
}
