// Stands in for the LinkVisual media SDK's LVDecoderStrategy.
package com.aliyun.iotx.linkvisual.media.player.bean;

public enum LVDecoderStrategy {
    LV_DECODER_STRATEGY_AUTO, LV_DECODER_STRATEGY_FORCE_SOFT, LV_DECODER_STRATEGY_FORCE_HARD
}
