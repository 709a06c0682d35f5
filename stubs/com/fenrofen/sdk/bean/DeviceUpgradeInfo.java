// Stands in for the fenrofen camera SDK (not served): the answer to a firmware check.
package com.fenrofen.sdk.bean;

import java.util.List;

public class DeviceUpgradeInfo {
    public int upgradeStatus;
    public String newVersion;
    public String upgradeUrl = "";
    public String fourGModeUrl;
    public String fourGModeVersion;

    public int getUpgradeStatus() { return upgradeStatus; }
    public String getNewVersion() { return newVersion; }
    public String getUpgradeUrl() { return upgradeUrl; }
    public String getFourGModeUrl() { return fourGModeUrl; }
    public String getFourGModeVersion() { return fourGModeVersion; }
}
