// Stands in for the fenrofen camera SDK (not served): a camera's SD card state.
package com.fenrofen.sdk.bean;

public class SDCardInfo {
    /** 0 no card, 1 ready, 2 read/write error, 3 formatting, 4 not supported, 5 identifying, 6 not formatted. */
    public int sdStatus;
    public String sdCapacity = "";
    public String sdRemainingCapacity = "";
}
