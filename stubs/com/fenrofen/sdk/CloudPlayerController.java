// Stands in for the fenrofen camera SDK (not served): the player of cloud videos. There is no video: it keeps
// the player's state and tells the callback of each change; screenshots and recordings write files.
package com.fenrofen.sdk;

import android.content.Context;
import android.view.View;

import com.fenrofen.sdk.callback.ICloudPlayerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class CloudPlayerController {
    private final ICloudPlayerCallback callback;
    private String url;
    private boolean playing;
    private boolean mute;
    private boolean playOther;
    private int position;
    private String recordPath;
    private final Set<String> decKeys = new HashSet<>();

    public CloudPlayerController(Context context, View videoView, ICloudPlayerCallback callback) {
        this.callback = callback;
    }

    public void mediaPlayingCallback() { callback.mediaPlayingCallback(); }
    public void mediaPauseCallback() { callback.mediaPauseCallback(); }
    public void upDateProgress(long progress) { callback.upDateProgress(progress); }
    public void mediaPlayFailedCallback(int code) { callback.mediaPlayFailedCallback(); }
    public void playNext() { callback.playNext(); }
    public void stopRecordVideo() { callback.stopRecordVideo(); }
    public void showStopRecordVideoView(String path) { callback.showStopRecordVideoView(path); }
    public void screenshotSuccess(String path) { callback.screenshotSuccess(path); }

    public void setDecKey(Set<String> keys) {
        decKeys.clear();
        if (keys != null) decKeys.addAll(keys);
    }

    public void play(String url, String timestamp) {
        this.url = url;
        position = 0;
        if (url == null || url.isEmpty()) {
            callback.onPlayerError(url, "no video");
            return;
        }
        callback.onPlayerStart(url);
        callback.onPlayerPrepared(url);
        playing = true;
        callback.onPlayerPlaying(url);
        callback.onPlayerDrawReady(url);
    }

    public void seekTo(int position) {
        this.position = position;
        callback.upDateProgress(position);
    }

    public void pause(boolean pause) {
        if (url == null) return;
        playing = !pause;
        if (pause) callback.mediaPauseCallback();
        else callback.mediaPlayingCallback();
    }

    public void setPlayOther(boolean playOther) {
        this.playOther = playOther;
    }

    public void stop() {
        if (url == null) return;
        playing = false;
        callback.onPlayerEnded(url);
    }

    public void release() {
        playing = false;
        url = null;
    }

    private static boolean write(String path, String content) {
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void screenshot(String path) {
        if (url != null && write(path, "frame of " + url)) callback.screenshotSuccess(path);
    }

    public void startRecordMP4(String path) {
        if (url != null && write(path, "")) recordPath = path;
    }

    public void stopRecordMP4() {
        if (recordPath == null) return;
        write(recordPath, "video of " + url);
        callback.showStopRecordVideoView(recordPath);
        recordPath = null;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
