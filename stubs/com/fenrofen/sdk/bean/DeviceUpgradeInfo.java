// Stands in for the fenrofen camera SDK (not served): the answer to a firmware check.
package com.fenrofen.sdk.bean;

import java.util.List;

public class DeviceUpgradeInfo {
    public int upgradeStatus;
    public String newVersion;
}
