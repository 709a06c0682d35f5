// Stands in for the LinkVisual media SDK's voice changer types.
package com.aliyun.iotx.linkvisual.media.liveintercom.bean;

public enum LVLiveIntercomVoiceType {
    ORIGINAL, UNCLE;

    /** The type of that ordinal; ORIGINAL for an unknown one. */
    public static LVLiveIntercomVoiceType parseInt(int value) {
        LVLiveIntercomVoiceType[] all = values();
        return value >= 0 && value < all.length ? all[value] : ORIGINAL;
    }
}
