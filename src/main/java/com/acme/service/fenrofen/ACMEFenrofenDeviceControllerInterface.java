/*
 * Besides direct queries on connection, preview and playback state, many operations are
 * asynchronous and hand back their outcome through a listener argument, usually
 * ACMEFenrofenDeviceListener. Specialised listeners are added for video close, seek, talk volume,
 * MP4 interruption and download progress. Several operations come in overloads that differ by one
 * extra argument, such as a video type, a video id, a device info string or an enable flag. SD
 * start, seek, end and day values are passed as strings, while year, month, day and ids are ints.
 */
package com.acme.service.fenrofen;

import android.content.Context;
import android.view.View;

import com.acme.service.fenrofen.data.ACMECameraInfo;

/**
 * One camera device: connection, live preview, SD-card playback and download, voice talk and
 * recording. Most asynchronous calls report through ACMEFenrofenDeviceListener as string results or
 * string errors.
 */
public interface ACMEFenrofenDeviceControllerInterface
{
    ACMECameraInfo getCameraInfo();

    int getBitRate();

    void setCurrentPlayTime(int playTime);

    boolean isPlaybacking();

    void enableHardDecode(boolean enable);

    void initP2P();

    int getP2pMode();

    /**
     * Connection state has separate boolean checks for connected, unconnected and connecting,
     * alongside the raw int from getStatus.
     */
    boolean isConnected();

    boolean isUnConnected();

    void freeP2P();

    int getStatus();

    boolean isConnecting();

    int getIntercomVolume();

    void setCameraInfo(ACMECameraInfo cameraInfo);

    void updateToken(String token);

    /**
     * Overload without a video type; the next startPreview adds one before streamType.
     */
    void startPreview(View videoView, int streamType, ACMEFenrofenDeviceListener listener, ACMEFenrofenDeviceVideoStopListener videoStopListener);

    void startPreview(View videoView, int videoType, int streamType, ACMEFenrofenDeviceListener listener, ACMEFenrofenDeviceVideoStopListener videoStopListener);

    /**
     * Takes the same view and listeners as startPreview, with a resolution in place of the type
     * arguments.
     */
    void changeVideoResolution(View videoView, int resolution, ACMEFenrofenDeviceListener listener, ACMEFenrofenDeviceVideoStopListener videoStopListener);

    /**
     * Converts G711u audio at sourcePath into PCM at targetPath; the next method writes WAV
     * instead.
     */
    void changeG711u2Pcm(String sourcePath, String targetPath, ACMEFenrofenDeviceListener listener);

    void changeG711u2WAV(String sourcePath, String targetPath, ACMEFenrofenDeviceListener listener);

    boolean isPreviewing();

    /**
     * Days arrive as an Integer list through ACMEIPlaybackDaysCallback rather than as a string.
     */
    void getPlaybackVideoDaysInMonth(int year, int month, int videoId, ACMEIPlaybackDaysCallback callback);

    /**
     * Unlike the days query, the times are reported as a string through ACMEFenrofenDeviceListener.
     */
    void getPlaybackVideoTimesInDay(int year, int month, int day, int videoId, ACMEFenrofenDeviceListener listener);

    void startPlaybackSDCard(View videoView, Context context, int videoId, String startTime, ACMEFenrofenDeviceListener listener, ACMEFenrofenDeviceVideoStopListener videoStopListener);

    void setPlaybackSdSpeed(double speed);

    void resumePlaybackSDCard(ACMEFenrofenDeviceListener listener);

    void pausePlaybackSDCard(ACMEFenrofenDeviceListener listener);

    /**
     * Takes a seek time string and a separate seek listener in addition to the result listener.
     */
    void seekPlaybackSDCard(String seekTime, ACMEFenrofenDeviceListener listener, ACMEFenrofenDeviceVideoSeekListener seekListener);

    void stopPreview(ACMEFenrofenDeviceListener listener);

    void stopPlaybackSDCard(ACMEFenrofenDeviceListener listener);

    void startRecordWav(String path, ACMEFenrofenDeviceListener listener);

    void stopRecordWav(ACMEFenrofenDeviceListener listener);

    int getPlaybackTime();

    /**
     * Deletes by video id and a start-to-end time range; deleteSdRecordOfDay deletes by a day
     * string.
     */
    void deleteSdRecord(int videoId, String startTime, String endTime, ACMEFenrofenDeviceListener listener);

    /**
     * Takes an int flag, not a boolean.
     */
    void setMicrophoneEnable(int enable);

    void setStreamType(int streamType);

    void deleteSdRecordOfDay(int videoId, String day, ACMEFenrofenDeviceListener listener);

    /**
     * Overload taking a device info string; the other overload connects with the listener alone.
     */
    void startConnect(String deviceInfo, ACMEFenrofenDeviceListener listener);

    void startConnect(ACMEFenrofenDeviceListener listener);

    void stopConnect(ACMEFenrofenDeviceListener listener);

    void startVoiceTalk(int talkType, ACMEFenrofenDeviceListener listener, ACMEFenrofenDeviceTalkVolumeListener volumeListener);

    /**
     * Takes the listener before the talk type, the reverse of startVoiceTalk's argument order.
     */
    void setVoiceTalk(ACMEFenrofenDeviceListener listener, int talkType);

    void stopVoiceTalk(ACMEFenrofenDeviceListener listener);

    void getFaceDetectResult(byte[] imageData, ACMEIGetFaceDetectResultCallback callback);

    void setVolume(int volume);

    void sendVoiceMail(String path, ACMEFenrofenDeviceListener listener);

    void startRecordVoiceMail(String path, String fileName);

    boolean isStopVoicing();

    void setVoiceParams(String param1, String param2, String param3, String param4);

    void startChangeVoice(int voiceType, ACMEFenrofenDeviceListener listener);

    void stopChangeVoice(ACMEFenrofenDeviceListener listener);

    void stopRecordVoiceMail();

    void setMute(boolean mute);

    void snapshot(String path, ACMEFenrofenDeviceListener listener);

    /**
     * Progress and failures arrive through the download listener; the next overload omits the
     * video id.
     */
    void startDownloadSdRecord(int videoId, String startTime, String endTime, String path, ACMEFenrofenDeviceSdRecordDownloadListener downloadListener);

    void startDownloadSdRecord(String startTime, String endTime, String path, ACMEFenrofenDeviceSdRecordDownloadListener downloadListener);

    /**
     * Stop, pause and resume address a download by video id and index rather than by time range.
     */
    void stopDownloadSdRecord(int videoId, int index, ACMEFenrofenDeviceListener listener);

    void pauseDownloadSdRecord(int videoId, int index, ACMEFenrofenDeviceListener listener);

    void resumeDownloadSdRecord(int videoId, int index, ACMEFenrofenDeviceListener listener);

    void setAp(String ssid, String password, ACMEFenrofenDeviceListener listener);

    /**
     * Same as the overload above with an added enable flag.
     */
    void setAp(String ssid, String password, boolean enable, ACMEFenrofenDeviceListener listener);

    void setWireDevice(String key, String value);

    void reboot(ACMEFenrofenDeviceListener listener);

    void setNoiseSuppression(int level);

    void release();

    /**
     * The record listener reports interruption reasons apart from the start result.
     */
    void startRecordMP4(String path, ACMEFenrofenDeviceListener listener, ACMEFenrofenDeviceRecordMp4Listener recordListener);

    void stopRecordMP4(ACMEFenrofenDeviceListener listener);

    void startPTZControl(String direction);

    void stopPTZControl();

    void zoomVideo(float scale);

    void moveVideo(float x, float y);

    void setPlayMode(int playMode);
}
