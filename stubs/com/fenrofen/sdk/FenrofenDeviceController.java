// Stands in for the fenrofen camera SDK (not served): the connection to one camera and its SD-card playback.
// There is no video: the player is a state; snapshots and recordings write files where asked.
package com.fenrofen.sdk;

import com.dormelin.ppsplayer.PPSGLSurfaceView;
import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.callback.IPlaybackDaysCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.fenrofen.sdk.listener.FenrofenDeviceRecordMp4Listener;
import com.fenrofen.sdk.listener.FenrofenDeviceTalkVolumeListener;
import com.fenrofen.sdk.listener.FenrofenDeviceVideoSeekListener;
import com.fenrofen.sdk.listener.FenrofenDeviceVideoStopListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Keeps one camera's session as plain fields (connected, playing, previewing, talk type, PTZ
 * direction, mute, speed and the open recording's path), and most calls answer their listener at
 * once with a small JSON code string or an error text. Connecting succeeds only when FenrofenCloud
 * lists the camera as online and release has not cleared the player. The SD-card day and span
 * lists are built from the camera's alarm messages under the FenrofenCloud lock, with a 10-second
 * span per alarm. Playback, preview, talk and PTZ only switch flags: talk and resolution changes
 * need a running preview, and stopPreview also clears talk and PTZ. A snapshot writes a grey
 * 160x90 JPEG, recording creates an empty file that stopRecordMP4 fills with a line of text, and
 * playback times pass through cameraClock, which adds 8 hours to the epoch seconds of the phone's
 * local time.
 */
public class FenrofenDeviceController {
    private CameraInfo cameraInfo;
    /** The camera's player; null once released (the app reads it by reflection). */
    private Object cameraPlayer = new Object();
    private boolean connected;
    private boolean playing;
    private boolean mute;
    private double speed = 1;
    private int playbackTime;
    private String recordPath;

    public FenrofenDeviceController() {
    }

    public FenrofenDeviceController(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public boolean isUnConnected() {
        return !connected;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getPlaybackTime() {
        return playbackTime;
    }

    private FenrofenCloud.Camera camera() {
        return cameraInfo == null ? null : FenrofenCloud.get().camera(cameraInfo.deviceID);
    }

    public void release() {
        connected = false;
        playing = false;
        cameraPlayer = null;
    }

    /** Connects when the camera is online. */
    public void startConnect(FenrofenDeviceListener listener) {
        FenrofenCloud.Camera camera = camera();
        if (camera == null || camera.online != 1 || cameraPlayer == null) {
            listener.onFailed("{\"code\":-1}");
            return;
        }
        connected = true;
        listener.onSuccess("{\"code\":0}");
    }

    public void stopConnect(FenrofenDeviceListener listener) {
        connected = false;
        playing = false;
        listener.onSuccess("{\"code\":0}");
    }

    /** The days of the month with recordings on the SD card (the camera records its alarms). */
    public void getPlaybackVideoDaysInMonth(int year, int month, int videoId, IPlaybackDaysCallback callback) {
        FenrofenCloud.Camera camera = camera();
        if (!connected || camera == null) {
            callback.onFailed("not connected");
            return;
        }
        String ym = String.format(java.util.Locale.ROOT, "%04d%02d", year, month);
        TreeSet<Integer> days = new TreeSet<>();
        synchronized (FenrofenCloud.get()) {
            for (DeviceAlarmMessage m : camera.alerts) if (m.createTime.startsWith(ym)) days.add(Integer.parseInt(m.createTime.substring(6, 8)));
        }
        callback.onSuccess(new ArrayList<>(days));
    }

    public void getPlaybackVideoTimesInDay(int year, int month, int day, int videoId, FenrofenDeviceListener listener) {
        FenrofenCloud.Camera camera = camera();
        if (!connected || camera == null) {
            listener.onFailed("not connected");
            return;
        }
        String ymd = String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day);
        // The day's recordings as "HHmmss-HHmmss" spans: the camera records 10 s from each alarm on.
        java.time.format.DateTimeFormatter at = java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        java.time.format.DateTimeFormatter hms = java.time.format.DateTimeFormatter.ofPattern("HHmmss");
        org.json.JSONArray spans = new org.json.JSONArray();
        synchronized (FenrofenCloud.get()) {
            for (DeviceAlarmMessage m : camera.alerts) {
                if (!m.createTime.startsWith(ymd)) continue;
                java.time.LocalDateTime start = java.time.LocalDateTime.parse(m.createTime, at);
                spans.put(start.format(hms) + "-" + start.plusSeconds(10).format(hms));
            }
        }
        listener.onSuccess(spans.toString());
    }

    /** The camera's clock for a "yyyyMMddHHmmss" time of the phone: epoch seconds of Beijing time read as UTC. */
    private static int cameraClock(String time) {
        return (int) (java.time.LocalDateTime.parse(time, java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                .atZone(java.time.ZoneId.systemDefault()).toEpochSecond() + 8 * 3600);
    }

    public void setPlaybackSdSpeed(double speed) {
        this.speed = speed;
    }

    public void startPlaybackSDCard(PPSGLSurfaceView view, int videoId, String startTime, FenrofenDeviceListener listener, FenrofenDeviceVideoStopListener stopListener) {
        if (!connected) {
            listener.onFailed("not connected");
            return;
        }
        playing = true;
        playbackTime = cameraClock(startTime);
        listener.onSuccess("{\"code\":0}");
    }

    public void seekPlaybackSDCard(String time, FenrofenDeviceListener listener, FenrofenDeviceVideoSeekListener seekListener) {
        if (!playing) {
            listener.onFailed("not playing");
            return;
        }
        playbackTime = cameraClock(time);
        listener.onSuccess("{\"code\":0}");
        seekListener.onVideoSeek();
    }

    public void pausePlaybackSDCard(FenrofenDeviceListener listener) {
        playing = false;
        listener.onSuccess("{\"code\":0}");
    }

    public void resumePlaybackSDCard(FenrofenDeviceListener listener) {
        if (!connected) {
            listener.onFailed("not connected");
            return;
        }
        playing = true;
        listener.onSuccess("{\"code\":0}");
    }

    public void stopPlaybackSDCard(FenrofenDeviceListener listener) {
        playing = false;
        listener.onSuccess("{\"code\":0}");
    }

    public void setMute(boolean mute) {
        this.mute = mute;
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

    /** Writes the current frame to [path], a JPEG picture (a plain grey frame: there is no video). */
    public void snapshot(String path, FenrofenDeviceListener listener) {
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(160, 90, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFF404040);
        File file = new File(path);
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        boolean written = false;
        try (FileOutputStream out = new FileOutputStream(file)) {
            written = connected && frame.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
        }
        if (!written) listener.onFailed("snapshot failed");
        else listener.onSuccess(path);
    }

    public void startRecordMP4(String path, FenrofenDeviceListener listener, FenrofenDeviceRecordMp4Listener interrupt) {
        if (!connected || !write(path, "")) {
            listener.onFailed("record failed");
            return;
        }
        recordPath = path;
        listener.onSuccess(path);
    }

    public void stopRecordMP4(FenrofenDeviceListener listener) {
        if (recordPath == null) {
            listener.onFailed("not recording");
            return;
        }
        String path = recordPath;
        recordPath = null;
        write(path, "video of " + cameraInfo.deviceID);
        listener.onSuccess(path);
    }

    // --- live view ---
    private boolean previewing;
    private int videoId;
    private int talkType = -1;
    private int voiceType;
    private int ptzDirection = -1;

    public boolean isPreviewing() {
        return previewing;
    }

    /** Starts the live stream [videoId] (0 HD, 1 SD) of a connected camera onto [view]. */
    public void startPreview(PPSGLSurfaceView view, int videoId, FenrofenDeviceListener listener, FenrofenDeviceVideoStopListener stopListener) {
        FenrofenCloud.Camera camera = camera();
        if (!connected || camera == null || camera.online != 1) {
            listener.onFailed("{\"code\":-1}");
            return;
        }
        this.videoId = videoId;
        previewing = true;
        listener.onSuccess("{\"code\":0}");
    }

    public void stopPreview(FenrofenDeviceListener listener) {
        previewing = false;
        talkType = -1;
        ptzDirection = -1;
        listener.onSuccess("{\"code\":0}");
    }

    public void changeVideoResolution(PPSGLSurfaceView view, int videoId, FenrofenDeviceListener listener, FenrofenDeviceVideoStopListener stopListener) {
        if (!previewing) {
            listener.onFailed("not previewing");
            return;
        }
        this.videoId = videoId;
        listener.onSuccess("{\"code\":0}");
    }

    public int getVideoId() {
        return videoId;
    }

    /** Opens the talk channel of a previewing camera. */
    public void startVoiceTalk(int talkType, FenrofenDeviceListener listener, FenrofenDeviceTalkVolumeListener volumeListener) {
        if (!previewing) {
            listener.onFailed("not previewing");
            return;
        }
        this.talkType = talkType;
        listener.onSuccess("{\"code\":0}");
        volumeListener.onTalkVolume(0);
    }

    public void stopVoiceTalk(FenrofenDeviceListener listener) {
        talkType = -1;
        listener.onSuccess("{\"code\":0}");
    }

    public boolean isTalking() {
        return talkType >= 0;
    }

    public void startChangeVoice(int voiceType, FenrofenDeviceListener listener) {
        this.voiceType = voiceType;
        listener.onSuccess("{\"code\":0}");
    }

    public int getVoiceType() {
        return voiceType;
    }

    /** Turns the camera head towards [direction] (0 left, 1 right, 2 up, 3 down) until stopped. */
    public void startPTZControl(int direction, FenrofenDeviceListener listener) {
        if (!connected) {
            listener.onFailed("not connected");
            return;
        }
        ptzDirection = direction;
        listener.onSuccess("{\"code\":0}");
    }

    public void stopPTZControl(FenrofenDeviceListener listener) {
        ptzDirection = -1;
        listener.onSuccess("{\"code\":0}");
    }

    public int getPtzDirection() {
        return ptzDirection;
    }

    public void getVideoInfo(CameraPlayerListener listener) {
        if (!previewing) listener.PPFailureError("{\"code\":-1}");
        else listener.PPSuccessHandler("{\"videoId\":" + videoId + ",\"mute\":" + mute + "}");
    }

    public boolean isMute() {
        return mute;
    }
}
