// Stands in for the LinkVisual media SDK's figures of the stream being played.
package com.aliyun.iotx.linkvisual.media.player.bean;

public class LVPlayInfo {
    private final int bitRate;

    public LVPlayInfo(int bitRate) { this.bitRate = bitRate; }

    /** Bits received in the last second. */
    public int getBitRate() { return bitRate; }
}
