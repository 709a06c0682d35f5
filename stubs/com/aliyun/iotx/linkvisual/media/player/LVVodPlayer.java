// Stands in for the LinkVisual media SDK's recording player: plays a camera's SD-card span or a cloud recording of the IoT cloud stand-in, with position, speed, pause and end; snapshots a frame and records into the file the app names.
package com.aliyun.iotx.linkvisual.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.TextureView;
import cloud.CloudRecording;
import cloud.EventStoreKt;
import cloud.IotCloud;
import com.aliyun.iotx.linkvisual.media.LVDevices;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener;
import com.aliyun.iotx.linkvisual.media.player.listener.ILVVodPlayerCompletionListener;

/**
 * In this stub nothing is decoded or drawn, unlike the SDK's player, which renders the recording.
 * After 200 ms, start finds a cloud recording's length among the IotCloud events, or for an
 * SD-card span needs the camera online, then goes ready. A delayed task marks the end once the
 * remaining length divided by the speed has passed, and the position is worked out from the clock,
 * not from frames.
 */
public class LVVodPlayer {
    private final Context context;
    private ILVPlayerListener listener;
    private ILVVodPlayerCompletionListener completion;
    private LVPlayerStoppedDrawingMode stoppedDrawingMode = LVPlayerStoppedDrawingMode.LV_ALWAYS_BLACK;
    private TextureView textureView;
    private LVPlayerState state = LVPlayerState.STATE_IDLE;
    private String iotId;
    private String fileName;
    private long durationMs = -1;
    private long basePositionMs;
    private long playingSince = -1;
    private float speed = 1f;
    private boolean mute;
    private String recordingPath;
    private long recordingSince;
    private final Runnable opening = this::open;
    private final Runnable ending = this::end;

    public LVVodPlayer(Context context) { this.context = context; }

    public void setPlayerListener(ILVPlayerListener listener) { this.listener = listener; }

    public void setVodCompletionListener(ILVVodPlayerCompletionListener listener) { completion = listener; }

    public void setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode mode) { stoppedDrawingMode = mode; }

    public void setTextureView(TextureView view) { textureView = view; }

    /** The device's SD-card recording from beginS to endS (seconds), from seekMs on. */
    public void setDataSourceByLocalRecordTime(String iotId, int beginS, int endS, long seekMs, int type) {
        reset();
        this.iotId = iotId;
        // The type argument is ignored, and the duration is only the span's length; no device is
        // asked.
        durationMs = Math.max(0, endS - beginS) * 1000L;
        basePositionMs = seekMs;
    }

    /** The cloud recording of that file name, from seekMs on. */
    public void setDataSourceByCloudRecordFileName(String iotId, String fileName, long seekMs) {
        reset();
        this.iotId = iotId;
        this.fileName = fileName;
        basePositionMs = seekMs;
    }

    public void start() {
        LVDevices.cancel(opening);
        setState(LVPlayerState.STATE_BUFFERING);
        LVDevices.post(opening, 200);
    }

    private void open() {
        if (fileName != null) {
            durationMs = -1;
            for (Object e : EventStoreKt.events(IotCloud.INSTANCE, iotId)) {
                CloudRecording r = ((cloud.CloudEvent) e).getRecording();
                if (r != null && r.getFileName().equals(fileName)) durationMs = r.getEndTime() - r.getBeginTime();
            }
            if (durationMs < 0) {
                fail(new LVPlayerError(4, 404, "cloud recording not found: " + fileName));
                return;
            }
        } else if (!LVDevices.online(iotId)) {
            fail(new LVPlayerError(LVPlayerError.SOURCE_ERROR, 6205, "device offline, no recording from " + iotId));
            return;
        }
        // No frame is drawn to the texture view, yet the first frame is reported with a fixed 200.
        play();
        if (listener != null) listener.onRenderedFirstFrame(200);
    }

    private void play() {
        playingSince = SystemClock.uptimeMillis();
        setState(LVPlayerState.STATE_READY);
        LVDevices.cancel(ending);
        LVDevices.post(ending, (long) (Math.max(0, durationMs - basePositionMs) / speed));
    }

    private void end() {
        basePositionMs = durationMs;
        playingSince = -1;
        setState(LVPlayerState.STATE_ENDED);
        if (completion != null) completion.onCompletion();
    }

    public void pause() {
        if (playingSince < 0) return;
        basePositionMs = getCurrentPositionMs();
        playingSince = -1;
        LVDevices.cancel(ending);
    }

    public void resume() {
        if (playingSince < 0 && state == LVPlayerState.STATE_READY) play();
    }

    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, Math.min(positionMs, durationMs));
        if (playingSince >= 0) play();
    }

    public void setPlaybackSpeed(float speed) {
        basePositionMs = getCurrentPositionMs();
        if (playingSince >= 0) playingSince = SystemClock.uptimeMillis();
        this.speed = speed;
        if (playingSince >= 0) play();
    }

    public void stop() {
        LVDevices.cancel(opening);
        LVDevices.cancel(ending);
        playingSince = -1;
        if (stoppedDrawingMode == LVPlayerStoppedDrawingMode.LV_ALWAYS_BLACK && textureView != null && textureView.isAvailable()) {
            android.graphics.Canvas c = textureView.lockCanvas();
            if (c != null) {
                c.drawColor(Color.BLACK);
                textureView.unlockCanvasAndPost(c);
            }
        }
        if (state != LVPlayerState.STATE_IDLE) setState(LVPlayerState.STATE_IDLE);
    }

    public void reset() {
        stop();
        iotId = null;
        fileName = null;
        durationMs = -1;
        basePositionMs = 0;
    }

    public void release() {
        reset();
        listener = null;
        completion = null;
        textureView = null;
    }

    public long getCurrentPositionMs() {
        if (playingSince < 0) return basePositionMs;
        return Math.min(durationMs, basePositionMs + (long) ((SystemClock.uptimeMillis() - playingSince) * speed));
    }

    public long getDurationMs() { return durationMs; }

    public LVPlayerState getPlayerState() { return state; }

    /**
     * No sound plays in this stub, so the flag changes nothing.
     */
    public void mute(boolean mute) { this.mute = mute; }

    public boolean isMute() { return mute; }

    /** The frame on show (the texture's size, black), or null unless playing. */
    public Bitmap snapShot() {
        if (state != LVPlayerState.STATE_READY) return null;
        int w = textureView != null && textureView.getWidth() > 0 ? textureView.getWidth() : 1280;
        int h = textureView != null && textureView.getHeight() > 0 ? textureView.getHeight() : 720;
        Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    public LVPlayerCode startRecordingContent(String path) {
        if (state != LVPlayerState.STATE_READY || recordingPath != null || path == null) return LVPlayerCode.LV_PLAYER_ERROR_FAILED;
        // Nothing is written until stopRecordingContent, and then only a text line, where the SDK
        // records the played media.
        recordingPath = path;
        recordingSince = SystemClock.uptimeMillis();
        return LVPlayerCode.LV_PLAYER_SUCCESS;
    }

    /** Writes the recorded span (source, position, length) into the file named at the start. */
    public LVPlayerCode stopRecordingContent() {
        if (recordingPath == null) return LVPlayerCode.LV_PLAYER_ERROR_FAILED;
        long duration = getCurrentRecordingContentDurationInMs();
        String path = recordingPath;
        recordingPath = null;
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            out.write(("LVREC iotId=" + iotId + " file=" + fileName + " positionMs=" + getCurrentPositionMs()
                    + " durationMs=" + duration + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return LVPlayerCode.LV_PLAYER_SUCCESS;
        } catch (java.io.IOException e) {
            return LVPlayerCode.LV_PLAYER_ERROR_FAILED;
        }
    }

    public long getCurrentRecordingContentDurationInMs() {
        return recordingPath == null ? 0 : SystemClock.uptimeMillis() - recordingSince;
    }

    public void audioFocus() {
        android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN);
    }

    private void fail(LVPlayerError error) {
        setState(LVPlayerState.STATE_IDLE);
        if (listener != null) listener.onError(error);
    }

    private void setState(LVPlayerState s) {
        state = s;
        if (listener != null) listener.onPlayerStateChange(s);
    }
}
