// Stands in for the LinkVisual media SDK's intercom: talks to a camera through the IoT cloud stand-in, one phone per camera at a time.
package com.aliyun.iotx.linkvisual.media.liveintercom;

import android.content.Context;
import com.aliyun.iotx.linkvisual.media.LVDevices;
import com.aliyun.iotx.linkvisual.media.audio.AudioParams;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomError;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomMode;
import com.aliyun.iotx.linkvisual.media.liveintercom.bean.LVLiveIntercomVoiceType;
import com.aliyun.iotx.linkvisual.media.liveintercom.listener.ILVLiveIntercomListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In this stub no microphone is opened and no voice is sent, unlike the SDK's intercom. start only
 * checks the session, whether the camera is online and whether another intercom holds that camera,
 * and then reports recorder start and talk ready after 200 ms. The audio parameters, mode and
 * voice type are kept but change nothing, and no volume is ever reported.
 */
public class LVLiveIntercom {
    /** The camera each talking intercom talks to; a camera takes one talk at a time. */
    private static final Map<String, LVLiveIntercom> TALKING = Collections.synchronizedMap(new HashMap<>());

    private final Context context;
    private final AudioParams audioParams;
    private LVLiveIntercomMode mode = LVLiveIntercomMode.DoubleTalk;
    private LVLiveIntercomVoiceType voiceType = LVLiveIntercomVoiceType.ORIGINAL;
    private ILVLiveIntercomListener listener;
    private String iotId;
    private Runnable connecting;

    public LVLiveIntercom(Context context, AudioParams audioParams) {
        this.context = context;
        this.audioParams = audioParams;
    }

    public void setLiveIntercomMode(LVLiveIntercomMode mode) { this.mode = mode; }

    public LVLiveIntercomMode getLiveIntercomMode() { return mode; }

    public void setLiveIntercomListener(ILVLiveIntercomListener listener) { this.listener = listener; }

    public void setVoiceChangeType(LVLiveIntercomVoiceType type) { voiceType = type; }

    public LVLiveIntercomVoiceType getVoiceChangeType() { return voiceType; }

    /** The camera this intercom talks to now, or null. */
    public static LVLiveIntercom talkingTo(String iotId) { return TALKING.get(iotId); }

    public boolean isTalking() { return iotId != null && TALKING.get(iotId) == this; }

    /** Opens the talk: the recorder starts and the talk is ready, or an error comes. */
    public void start(final String iotId) {
        if (connecting != null) LVDevices.cancel(connecting);
        connecting = () -> {
            connecting = null;
            LVLiveIntercom other = iotId == null ? null : TALKING.get(iotId);
            if (!LVDevices.session()) {
                error(new LVLiveIntercomError(6, 1009, "iotToken is empty"));
            } else if (!LVDevices.online(iotId)) {
                error(new LVLiveIntercomError(2, 6205, "device offline"));
            } else if (other != null && other != this) {
                error(new LVLiveIntercomError(2, LVLiveIntercomError.SUB_CODE_INTERCOM_EXISTED, "intercom existed"));
            } else {
                this.iotId = iotId;
                TALKING.put(iotId, this);
                if (listener != null) {
                    listener.onRecorderStart();
                    listener.onTalkReady();
                }
            }
        };
        LVDevices.post(connecting, 200);
    }

    public void stop() {
        if (connecting != null) {
            LVDevices.cancel(connecting);
            connecting = null;
        }
        if (iotId != null && TALKING.remove(iotId, this) && listener != null) listener.onRecorderEnd();
        iotId = null;
    }

    public void release() {
        stop();
        listener = null;
    }

    private void error(LVLiveIntercomError error) {
        if (listener != null) listener.onError(error);
    }
}
