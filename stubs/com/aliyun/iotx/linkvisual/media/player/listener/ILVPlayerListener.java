// Stands in for the LinkVisual media SDK's player listener.
package com.aliyun.iotx.linkvisual.media.player.listener;

import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;

public interface ILVPlayerListener {
    default void onPlayerStateChange(LVPlayerState state) {}

    default void onError(LVPlayerError error) {}

    default void onRenderedFirstFrame(int elapsedTimeInMs) {}

    default void onVideoSizeChanged(int width, int height) {}

    default void onVideoJitterBufferEmpty() {}

    default void onSeiInfoUpdate(byte[] data, int flag, long timestamp) {}

    default void onStandardSeiInfoUpdate(byte[] data, int flag, long timestamp) {}
}
