// Stands in for the LinkVisual media SDK's audio parameters of the intercom.
package com.aliyun.iotx.linkvisual.media.audio;

public class AudioParams {
    public static final AudioParams AUDIOPARAM_MONO_16K_AAC_LC = new AudioParams(1, 16000, "AAC_LC");

    public final int channels;
    public final int sampleRate;
    public final String codec;

    public AudioParams(int channels, int sampleRate, String codec) {
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.codec = codec;
    }
}
