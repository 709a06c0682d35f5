/*
 * Player control interface that is also its own media event sink: it extends ACMEMediaCallback and
 * redeclares those callbacks, so an implementation both drives playback, recording and screenshots
 * and receives the resulting events.
 */
package com.acme.service.fenrofen;

import android.content.Context;
import android.view.View;

import com.acme.service.fenrofen.data.ACMECameraInfo;

public interface ACMECloudPlayerController extends ACMEMediaCallback
{
    /**
     * Takes the context, the video view and an ACMEICloudPlayerCallback in one call.
     */
    void CloudPlayerController2(Context context, View videoView, ACMEICloudPlayerCallback callback);

    void setPlayOther(boolean playOther);

    void setDevice(ACMECameraInfo cameraInfo);

    void startRecordMP4(String path);

    void play(String url, String key);

    void pause(boolean pause);

    void stop();

    void screenshot(String path);

    void stopRecordMP4();

    void setMute(boolean mute);

    void release();

    @Override
    void screenshotSuccess(String path);

    @Override
    void mediaPauseCallback();

    @Override
    void mediaPlayingCallback();

    @Override
    void mediaPlayFailedCallback(int errorCode);

    @Override
    void showStopRecordVideoView(String path);

    @Override
    void stopRecordVideo();

    @Override
    void upDateProgress(long position);

    void seekTo(int position);

    @Override
    void playNext();
}
