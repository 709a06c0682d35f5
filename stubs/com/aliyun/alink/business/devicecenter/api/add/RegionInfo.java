// Stand-in for the Aliyun device center's RegionInfo: the cloud region a provisioned device connects to.
package com.aliyun.alink.business.devicecenter.api.add;

public class RegionInfo {
    private int shortRegionId;

    public int getShortRegionId() {
        return shortRegionId;
    }

    public void setShortRegionId(int shortRegionId) {
        this.shortRegionId = shortRegionId;
    }

    @Override
    public String toString() {
        return "RegionInfo{shortRegionId=" + shortRegionId + "}";
    }
}
