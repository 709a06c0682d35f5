// Stands in for the LinkVisual media SDK's listener of a finished recording playback.
package com.aliyun.iotx.linkvisual.media.player.listener;

public interface ILVVodPlayerCompletionListener {
    void onCompletion();
}
