// Stands in for the fenrofen camera SDK (not served): the cloud video player's callback (each event optional).
package com.fenrofen.sdk.callback;

public interface ICloudPlayerCallback {
    default void onPlayerStart(String url) {}
    default void onPlayerPrepared(String url) {}
    default void onPlayerPlaying(String url) {}
    default void onPlayerDrawReady(String url) {}
    default void onPlayerEnded(String url) {}
    default void onPlayerError(String url, String error) {}
    default void mediaPlayingCallback() {}
    default void mediaPauseCallback() {}
    default void upDateProgress(long progress) {}
    default void mediaPlayFailedCallback() {}
    default void playNext() {}
    default void stopRecordVideo() {}
    default void showStopRecordVideoView(String path) {}
    default void screenshotSuccess(String path) {}
}
