/*
 * Player event callback whose failure method, unlike ACMEMediaCallback's, takes no error code. The
 * six onPlayer methods default to doing nothing, so implementers override only the stages they
 * need, each given the URL.
 */
package com.acme.service.fenrofen;

public interface ACMEICloudPlayerCallback {
    void screenshotSuccess(String path);

    void playNext();

    void mediaPlayingCallback();

    void mediaPauseCallback();

    void showStopRecordVideoView(String path);

    void mediaPlayFailedCallback();

    void stopRecordVideo();

    void upDateProgress(long position);

    default void onPlayerStart(String url) {}
    default void onPlayerPrepared(String url) {}
    default void onPlayerPlaying(String url) {}
    default void onPlayerDrawReady(String url) {}
    default void onPlayerEnded(String url) {}
    default void onPlayerError(String url, String error) {}
}
