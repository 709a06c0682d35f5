// Stands in for the LinkVisual media SDK's live player: connects to a camera through the IoT cloud stand-in, goes through the player states, draws frames, records and snapshots.
package com.aliyun.iotx.linkvisual.media.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.TextureView;
import com.aliyun.iotx.linkvisual.media.LVDevices;
import com.aliyun.iotx.linkvisual.media.player.bean.LVDecoderStrategy;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayInfo;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerCode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerError;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState;
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerStoppedDrawingMode;
import com.aliyun.iotx.linkvisual.media.player.bean.LVStreamType;
import com.aliyun.iotx.linkvisual.media.player.bean.LVVideoScalingMode;
import com.aliyun.iotx.linkvisual.media.player.listener.ILVPlayerListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * In this stub nothing is fetched or decoded, unlike the SDK's player, which shows the camera's
 * decoded video. After 300 ms, start checks the session and whether the camera is online, then
 * goes ready at a fixed size: 1280x720 for the major stream, 640x360 otherwise. It paints a
 * made-up frame in a colour taken from the iotId's hash, with the time since ready written on it.
 */
public class LVLivePlayer {
    /** Time the stand-in takes to reach the camera and get the first frame. */
    static final long CONNECT_MS = 300;

    private final Context context;
    /**
     * These are kept only: this stub tries no reconnect, and the decoder strategy and scaling mode
     * below change nothing.
     */
    private int reconnectCount;
    private LVDecoderStrategy decoderStrategy = LVDecoderStrategy.LV_DECODER_STRATEGY_AUTO;
    private LVVideoScalingMode videoScalingMode = LVVideoScalingMode.LV_VIDEO_SCALING_MODE_FIT;
    private LVPlayerStoppedDrawingMode playerStoppedDrawingMode = LVPlayerStoppedDrawingMode.LV_ALWAYS_BLACK;
    private ILVPlayerListener listener;
    private TextureView textureView;
    private String iotId;
    private LVStreamType streamType = LVStreamType.LV_STREAM_TYPE_MAJOR;
    private LVPlayerState state = LVPlayerState.STATE_IDLE;
    private boolean mute;
    private long readySince;
    private String recordingPath;
    private long recordingSince;
    private Runnable connecting;

    public LVLivePlayer(Context context) {
        this.context = context;
    }

    public int getReconnectCount() { return reconnectCount; }

    public void setReconnectCount(int count) { reconnectCount = count; }

    public LVDecoderStrategy getDecoderStrategy() { return decoderStrategy; }

    public void setDecoderStrategy(LVDecoderStrategy strategy) { decoderStrategy = strategy; }

    public LVVideoScalingMode getVideoScalingMode() { return videoScalingMode; }

    public void setVideoScalingMode(LVVideoScalingMode mode) { videoScalingMode = mode; }

    public LVPlayerStoppedDrawingMode getPlayerStoppedDrawingMode() { return playerStoppedDrawingMode; }

    public void setPlayerStoppedDrawingMode(LVPlayerStoppedDrawingMode mode) { playerStoppedDrawingMode = mode; }

    public void setPlayerListener(ILVPlayerListener listener) { this.listener = listener; }

    public void setTextureView(TextureView view) {
        textureView = view;
        if (state == LVPlayerState.STATE_READY) draw();
    }

    public void setLiveDataSource(String iotId, LVStreamType streamType) {
        this.iotId = iotId;
        this.streamType = streamType;
    }

    public LVPlayerState getPlayerState() { return state; }

    /** Opens the stream of the data source: buffering, then ready with the first frame, or an error. */
    public void start() {
        if (connecting != null) LVDevices.cancel(connecting);
        final String id = iotId;
        setState(LVPlayerState.STATE_BUFFERING);
        connecting = () -> {
            connecting = null;
            if (!java.util.Objects.equals(id, iotId) || state != LVPlayerState.STATE_BUFFERING) return;
            if (!LVDevices.session()) {
                fail(new LVPlayerError(LVPlayerError.AUTH_ERROR, 1009, "iotToken is empty, auth failed"));
            } else if (!LVDevices.online(id)) {
                fail(new LVPlayerError(LVPlayerError.SOURCE_ERROR, 6205, "device offline, no stream from " + id));
            } else {
                readySince = SystemClock.uptimeMillis();
                setState(LVPlayerState.STATE_READY);
                int[] size = size();
                if (listener != null) listener.onVideoSizeChanged(size[0], size[1]);
                // Only this one frame is drawn; the picture does not advance while ready, as live
                // video would.
                draw();
                if (listener != null) listener.onRenderedFirstFrame((int) CONNECT_MS);
            }
        };
        LVDevices.post(connecting, CONNECT_MS);
    }

    /** Closes the stream; the picture stays or goes as the stopped drawing mode says. */
    public void stop() {
        if (connecting != null) {
            LVDevices.cancel(connecting);
            connecting = null;
        }
        if (recordingPath != null) stopRecordingContent();
        if (playerStoppedDrawingMode == LVPlayerStoppedDrawingMode.LV_ALWAYS_BLACK) clear();
        if (state != LVPlayerState.STATE_IDLE) setState(LVPlayerState.STATE_IDLE);
    }

    public void release() {
        stop();
        listener = null;
        textureView = null;
    }

    /**
     * No sound plays in this stub, so the flag only sets the audio field that stopRecordingContent
     * writes.
     */
    public void mute(boolean mute) { this.mute = mute; }

    public boolean isMute() { return mute; }

    /** Takes the audio focus for the stream's sound. */
    public void audioFocus() {
        android.media.AudioManager am = (android.media.AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) am.requestAudioFocus(null, android.media.AudioManager.STREAM_MUSIC, android.media.AudioManager.AUDIOFOCUS_GAIN);
    }

    public LVPlayInfo getCurrentPlayInfo() {
        if (state != LVPlayerState.STATE_READY) return new LVPlayInfo(0);
        return new LVPlayInfo(streamType == LVStreamType.LV_STREAM_TYPE_MAJOR ? 2 * 1024 * 1024 : 512 * 1024);
    }

    /** The current frame, or null while nothing plays. */
    public Bitmap snapShot() {
        if (state != LVPlayerState.STATE_READY) return null;
        int[] size = size();
        Bitmap frame = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
        paint(new Canvas(frame), size[0], size[1]);
        return frame;
    }

    /** Starts writing the stream into the file at path. */
    public LVPlayerCode startRecordingContent(String path) {
        // The file gets no media: start empties it, and stop writes one text line with source,
        // size, duration and audio flag, where the SDK records the stream.
        if (state != LVPlayerState.STATE_READY || recordingPath != null || path == null) return LVPlayerCode.LV_PLAYER_ERROR_FAILED;
        recordingPath = path;
        recordingSince = SystemClock.uptimeMillis();
        return write(path, "") ? LVPlayerCode.LV_PLAYER_SUCCESS : fail(path);
    }

    public LVPlayerCode stopRecordingContent() {
        if (recordingPath == null) return LVPlayerCode.LV_PLAYER_ERROR_FAILED;
        long duration = getCurrentRecordingContentDurationInMs();
        String path = recordingPath;
        recordingPath = null;
        int[] size = size();
        boolean ok = write(path, "LVREC iotId=" + iotId + " stream=" + streamType + " size=" + size[0] + "x" + size[1]
                + " durationMs=" + duration + " audio=" + !mute + "\n");
        return ok ? LVPlayerCode.LV_PLAYER_SUCCESS : LVPlayerCode.LV_PLAYER_ERROR_FAILED;
    }

    public long getCurrentRecordingContentDurationInMs() {
        return recordingPath == null ? 0 : SystemClock.uptimeMillis() - recordingSince;
    }

    private LVPlayerCode fail(String path) {
        recordingPath = null;
        return LVPlayerCode.LV_PLAYER_ERROR_FAILED;
    }

    private static boolean write(String path, String content) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void fail(LVPlayerError error) {
        setState(LVPlayerState.STATE_IDLE);
        if (listener != null) listener.onError(error);
    }

    private void setState(LVPlayerState s) {
        state = s;
        if (listener != null) listener.onPlayerStateChange(s);
    }

    private int[] size() {
        return streamType == LVStreamType.LV_STREAM_TYPE_MAJOR ? new int[]{1280, 720} : new int[]{640, 360};
    }

    /** A frame of this camera: its own colour, with the time since the stream started. */
    private void paint(Canvas canvas, int w, int h) {
        int hash = iotId == null ? 0 : iotId.hashCode();
        canvas.drawColor(Color.rgb(64 + (hash & 0x7f), 64 + ((hash >> 8) & 0x7f), 64 + ((hash >> 16) & 0x7f)));
        Paint text = new Paint();
        text.setColor(Color.WHITE);
        text.setTextSize(h / 12f);
        canvas.drawText(iotId + "  " + (SystemClock.uptimeMillis() - readySince) + " ms", w / 20f, h / 8f, text);
    }

    private void draw() {
        TextureView view = textureView;
        if (view == null || !view.isAvailable()) return;
        Canvas canvas = view.lockCanvas();
        if (canvas == null) return;
        try {
            paint(canvas, canvas.getWidth(), canvas.getHeight());
        } finally {
            view.unlockCanvasAndPost(canvas);
        }
    }

    private void clear() {
        TextureView view = textureView;
        if (view == null || !view.isAvailable()) return;
        Canvas canvas = view.lockCanvas();
        if (canvas == null) return;
        canvas.drawColor(Color.BLACK);
        view.unlockCanvasAndPost(canvas);
    }
}
