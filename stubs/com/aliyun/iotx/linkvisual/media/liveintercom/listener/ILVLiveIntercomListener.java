// Stands in for the LinkVisual media SDK's intercom listener.
package com.aliyun.iotx.linkvisual.media.liveintercom.listener;

import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError;

public interface ILVLiveIntercomListener {
    default void onTalkReady() {}

    default void onRecorderStart() {}

    default void onRecorderEnd() {}

    default void onRecorderVolume(int volume) {}

    default void onError(LVLiveIntercomError error) {}
}
