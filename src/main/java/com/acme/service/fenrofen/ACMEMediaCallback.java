/*
 * Media player events covering screenshots, playback state, recording stop, progress position and
 * next item; failures carry an integer error code.
 */
package com.acme.service.fenrofen;

public interface ACMEMediaCallback {
    void screenshotSuccess(String path);

    void playNext();

    void mediaPlayingCallback();

    void mediaPauseCallback();

    void showStopRecordVideoView(String path);

    void mediaPlayFailedCallback(int errorCode);

    void stopRecordVideo();

    void upDateProgress(long position);
}
