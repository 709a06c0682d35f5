// Stands in for the fenrofen camera SDK (not served): the signed-in user and the calls on the camera cloud
// (FenrofenCloud). Callbacks answer on the caller's thread.
package com.fenrofen.sdk;

import android.app.Application;
import android.graphics.Bitmap;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.DeviceAlarmMessageWithVideo;
import com.fenrofen.sdk.bean.DeviceMessageStatus;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.DeviceUpgradeInfo;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.OrderInfo;
import com.fenrofen.sdk.bean.RoiInfo;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.bean.ShareDeviceInfo;
import com.fenrofen.sdk.bean.ShareMessage;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/**
 * Holds the signed-in UserInfo, the current camera and controller, and the last device parameters
 * read, all under the instance lock, and serves each cloud call by reading or changing
 * FenrofenCloud's records under the FenrofenCloud lock before answering the callback on the
 * caller's thread. Most calls first go through user, seen or current, which report not-logged-in
 * or no-such-device through fail and return null, so the caller just returns. fail reaches only
 * the callback types it lists, so startDeviceUpgrade wraps its IDeviceUpgradeCallback in an
 * ISetDeviceParamsCallback. Device settings go through set, which writes DeviceParams fields by
 * name via reflection, and only while the current camera is online. Alarm queries copy the
 * messages whose createTime starts with the digits of the given month. Sharing calls check that
 * the caller owns the camera, 4G calls refuse any camera whose devTypeID is not 7, and logout
 * disconnects MQTT and clears the session through forget.
 */
public class FenrofenUser {
    private static final FenrofenUser INSTANCE = new FenrofenUser();

    public static FenrofenUser getInstance() {
        return INSTANCE;
    }

    private UserInfo userInfo;
    private CameraInfo cameraInfo;
    private FenrofenDeviceController controller;
    private DeviceParams cachedDeviceParams;

    synchronized void forget() {
        userInfo = null;
        cameraInfo = null;
        controller = null;
        cachedDeviceParams = null;
    }

    private FenrofenCloud cloud() {
        return FenrofenCloud.get();
    }

    // --- state ---

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public synchronized boolean isLogin() {
        return userInfo != null;
    }

    public boolean isMqttConnected(int type) {
        return cloud().isMqttConnected();
    }

    public synchronized CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public synchronized void setCameraInfo(CameraInfo cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    public synchronized FenrofenDeviceController getController() {
        return controller;
    }

    /** The controller of the camera the app works on; its camera becomes the current camera. */
    public synchronized void setController(FenrofenDeviceController controller) {
        this.controller = controller;
        if (controller != null && controller.getCameraInfo() != null) cameraInfo = controller.getCameraInfo();
    }

    public synchronized DeviceParams getCachedDeviceParams() {
        return cachedDeviceParams;
    }

    public synchronized void setCachedDeviceParamsNull() {
        cachedDeviceParams = null;
    }

    /** The signed-in user's id, or null (then [fail] was told). */
    private Long user(Object callback) {
        UserInfo u = getUserInfo();
        if (u == null) fail(callback, FenrofenCloud.NOT_LOGGED_IN, "not logged in");
        return u == null ? null : u.userID;
    }

    /** A camera the user sees, or null (then [fail] was told). */
    private FenrofenCloud.Camera seen(String deviceID, Object callback) {
        Long user = user(callback);
        if (user == null) return null;
        FenrofenCloud.Camera camera = cloud().camera(deviceID);
        if (camera == null || !camera.seenBy(user)) {
            fail(callback, FenrofenCloud.NO_SUCH_DEVICE, "no such device");
            return null;
        }
        return camera;
    }

    /** The camera of the current controller, or null (then [fail] was told). */
    private FenrofenCloud.Camera current(Object callback) {
        FenrofenDeviceController c = getController();
        CameraInfo info = c == null ? null : c.getCameraInfo();
        if (info == null) {
            fail(callback, FenrofenCloud.NO_SUCH_DEVICE, "no device selected");
            return null;
        }
        return seen(info.deviceID, callback);
    }

    /** Tells a callback of any kind of the failure. */
    static void fail(Object cb, int code, String msg) {
        if (cb instanceof IResultCallback) ((IResultCallback) cb).onError(code, msg);
        else if (cb instanceof ISetDeviceParamsCallback) ((ISetDeviceParamsCallback) cb).onFailed(code, msg);
        else if (cb instanceof IGetDeviceParamsCallback) ((IGetDeviceParamsCallback) cb).onFailed(code, msg);
        else if (cb instanceof IStringResultCallback) ((IStringResultCallback) cb).onError(code, msg);
        else if (cb instanceof IDevListCallback) ((IDevListCallback) cb).onError(code, msg);
        else if (cb instanceof ILoginCallback) ((ILoginCallback) cb).onError(code, msg);
        else if (cb instanceof ILogoutCallback) ((ILogoutCallback) cb).onError(code, msg);
        else if (cb instanceof IPushStatusCallback) ((IPushStatusCallback) cb).onError(code, msg);
        else if (cb instanceof IDeviceMessageStatusCallback) ((IDeviceMessageStatusCallback) cb).onError(code, msg);
        else if (cb instanceof IDeviceAlarmMessagesCallback) ((IDeviceAlarmMessagesCallback) cb).onError(code, msg);
        else if (cb instanceof ICloudHaveVideoDaysCallback) ((ICloudHaveVideoDaysCallback) cb).onError(code, msg);
        else if (cb instanceof ICloudDeviceIdListCallback) ((ICloudDeviceIdListCallback) cb).onError(code, msg);
        else if (cb instanceof IOrderInfoCallback) ((IOrderInfoCallback) cb).onError(code, msg);
        else if (cb instanceof IPayCallback) ((IPayCallback) cb).onError(code, msg);
        else if (cb instanceof IServicePackageCallback) ((IServicePackageCallback) cb).onError(code, msg);
        else if (cb instanceof IShareDeviceListCallback) ((IShareDeviceListCallback) cb).onError(code, msg);
        else if (cb instanceof IShareMessageCallback) ((IShareMessageCallback) cb).onError(code, msg);
        else if (cb instanceof ICheckNewFirmwareForDevCallback) ((ICheckNewFirmwareForDevCallback) cb).onError(code, msg);
        else if (cb instanceof IGetTokenCallback) ((IGetTokenCallback) cb).onError(code, msg);
        else if (cb instanceof ISDCardInfoCallback) ((ISDCardInfoCallback) cb).onFailed(code, msg);
        else if (cb instanceof ISDCardFormatCallback) ((ISDCardFormatCallback) cb).onFailed(code, msg);
        else if (cb instanceof ISDCardFormatPercentCallback) ((ISDCardFormatPercentCallback) cb).onFailed(code, msg);
    }

    // --- login, session, MQTT ---

    public void loginWithExternalData(String sdkRedirect, String loginInfo, ILoginCallback callback) {
        UserInfo user;
        try {
            user = cloud().login(sdkRedirect, loginInfo);
        } catch (JSONException e) {
            callback.onError(FenrofenCloud.BAD_REQUEST, "bad login data: " + e.getMessage());
            return;
        }
        synchronized (this) {
            userInfo = user;
        }
        callback.onSuccess(user);
    }

    public void logout(ILogoutCallback callback) {
        if (user(callback) == null) return;
        cloud().disconnectMqtt();
        forget();
        callback.onSuccess(0);
    }

    public void getIotInfoV2(IResultCallback callback, int type) {
        if (user(callback) == null) return;
        callback.onSuccess();
    }

    public void renameNickname(String nickName, IResultCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        cloud().account(user).nickName = nickName;
        synchronized (this) {
            userInfo.nickName = nickName;
        }
        callback.onSuccess();
    }

    public void connectMqttServer(Application app) {
        UserInfo u = getUserInfo();
        if (u != null) cloud().connectMqtt(u.userID);
    }

    public void disConnectMqttService() {
        cloud().disconnectMqtt();
    }

    public synchronized void removeUserInfo() {
        userInfo = null;
    }

    public void postPushToken(int type, String token, IResultCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        cloud().account(user).pushTokens.add(type + ":" + token);
        callback.onSuccess();
    }

    // --- devices ---

    public void getDeviceList(IDevListCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        FenrofenDevice device = new FenrofenDevice();
        for (FenrofenCloud.Camera c : cloud().camerasOf(user)) device.add(cloud().cameraInfo(c, user));
        callback.onSuccess(device);
    }

    public void getDeviceParams(IGetDeviceParamsCallback callback) {
        FenrofenCloud.Camera camera = current(callback);
        if (camera == null) return;
        if (camera.online != 1) {
            callback.onFailed(FenrofenCloud.NOT_ALLOWED, "device offline");
            return;
        }
        DeviceParams params = new DeviceParams();
        synchronized (cloud()) {
            FenrofenCloud.copyFields(camera.params, params);
        }
        synchronized (this) {
            cachedDeviceParams = params;
        }
        callback.onSuccess(params);
    }

    public void getDeviceMessageStatusList(IDeviceMessageStatusCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        List<DeviceMessageStatus> list = new ArrayList<>();
        for (FenrofenCloud.Camera c : cloud().camerasOf(user)) {
            DeviceMessageStatus s = new DeviceMessageStatus();
            s.deviceID = c.deviceID;
            synchronized (cloud()) {
                for (DeviceAlarmMessage m : c.alerts) {
                    if (m.status == 0) s.status = 1;
                    s.messageTime = m.createTime;
                    s.showTime = m.showTime;
                    if (m.eventType == 1) s.motionAlertMsg++;
                    else if (m.eventType == 2) s.pirAlertMsg++;
                    else if (m.eventType == 3) s.humanoidAlertMsg++;
                    else s.videoAlertMsg++;
                }
            }
            list.add(s);
        }
        callback.onSuccess(list);
    }

    /** The owner's deletion unbinds the camera; a user it is shared with only drops it. */
    public void deleteDevice(String deviceId, int devTypeID, IResultCallback callback) {
        FenrofenCloud.Camera camera = seen(deviceId, callback);
        if (camera == null) return;
        long user = getUserInfo().userID;
        synchronized (cloud()) {
            if (camera.owner == user) cloud().removeCamera(deviceId);
            else camera.shares.remove(user);
        }
        callback.onSuccess();
    }

    public void renameDevice(String deviceID, int devTypeID, String name, IResultCallback callback) {
        FenrofenCloud.Camera camera = seen(deviceID, callback);
        if (camera == null) return;
        if (camera.owner != getUserInfo().userID) {
            callback.onError(FenrofenCloud.NOT_ALLOWED, "only the owner may rename");
            return;
        }
        synchronized (cloud()) {
            camera.name = name;
        }
        callback.onSuccess();
    }

    public void getDeviceFirmwareVersion(String iotId, IStringResultCallback callback) {
        FenrofenCloud.Camera camera = seen(iotId, callback);
        if (camera == null) return;
        try {
            callback.onSuccess(new JSONObject().put("result", new JSONObject().put("devVersion", camera.params.firmwareCode)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void checkNewFirmwareForDev(String firmwareVersion, String sn, String tp, ICheckNewFirmwareForDevCallback callback) {
        if (user(callback) == null) return;
        DeviceUpgradeInfo info = new DeviceUpgradeInfo();
        String latest = cloud().latestFirmware;
        info.newVersion = latest;
        info.upgradeStatus = latest.compareTo(firmwareVersion == null ? "" : firmwareVersion) > 0 ? 1 : 0;
        callback.onSuccess(info);
    }

    private IDeviceUpgradePercentCallback upgradePercentCallback;

    /** The current camera takes the new firmware at once and reports 100 percent to the progress callback. */
    public void startDeviceUpgrade(String url, String version, String fourGModeUrl, String fourGModeVersion, IDeviceUpgradeCallback callback) {
        FenrofenCloud.Camera camera = current(new ISetDeviceParamsCallback() {
            @Override public void onSuccess() { }
            @Override public void onFailed(int code, String error) { callback.onFailed(code, error); }
        });
        if (camera == null) return;
        if (camera.online != 1 || version == null) {
            callback.onFailed(FenrofenCloud.NOT_ALLOWED, version == null ? "no version" : "device offline");
            return;
        }
        synchronized (cloud()) {
            camera.params.firmwareCode = version;
            camera.params.otaUpgradeStatus = 0;
        }
        callback.onSuccess();
        IDeviceUpgradePercentCallback progress;
        synchronized (this) {
            progress = upgradePercentCallback;
        }
        if (progress != null) progress.onSuccess(100);
    }

    /** Registers the callback that hears the progress of the next upgrade. */
    public synchronized void getDeviceUpgradePercent(IDeviceUpgradePercentCallback callback) {
        upgradePercentCallback = callback;
    }

    public void setUploadVideoEnable(String sn, boolean enable, IStringResultCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        FenrofenCloud.Camera camera = cloud().cameraBySn(sn);
        if (camera == null || !camera.seenBy(user)) {
            callback.onError(FenrofenCloud.NO_SUCH_DEVICE, "no such device");
            return;
        }
        synchronized (cloud()) {
            camera.params.uploadVideo = enable ? 1 : 0;
        }
        callback.onSuccess("{}");
    }

    public void closeDeviceAlarmPush(String deviceId, int status, IPushStatusCallback callback) {
        FenrofenCloud.Camera camera = seen(deviceId, callback);
        if (camera == null) return;
        synchronized (cloud()) {
            camera.closePush.put(getUserInfo().userID, status);
        }
        callback.onSuccess(status);
    }

    // --- binding ---

    public void getToken(IGetTokenCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        callback.onSuccess(cloud().newToken(user), 1, 600);
    }

    public void createQRCode(String ssid, String pwd, String token, ICreateQRCodeCallback callback) {
        callback.onSuccess(qrBitmap(FenrofenCloud.qrText(ssid, pwd, token)));
    }

    public void createSecretCanNullQRCode(String ssid, String pwd, String token, ICreateQRCodeCallback callback, boolean secretCanNull) {
        callback.onSuccess(qrBitmap(FenrofenCloud.qrText(ssid, secretCanNull && pwd == null ? "" : pwd, token)));
    }

    private static Bitmap qrBitmap(String text) {
        FenrofenCloud.get().shownQr = text;
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) bitmap.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }

    // --- device settings: each writes the current camera's parameter ---

    private void set(ISetDeviceParamsCallback callback, Object... namesAndValues) {
        FenrofenCloud.Camera camera = current(callback);
        if (camera == null) return;
        if (camera.online != 1) {
            callback.onFailed(FenrofenCloud.NOT_ALLOWED, "device offline");
            return;
        }
        synchronized (cloud()) {
            try {
                for (int i = 0; i < namesAndValues.length; i += 2) {
                    Field f = DeviceParams.class.getField((String) namesAndValues[i]);
                    f.set(camera.params, namesAndValues[i + 1]);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        callback.onSuccess();
    }

    public void setDevicesReboot(ISetDeviceParamsCallback cb) { set(cb); }
    public void setLED(int v, ISetDeviceParamsCallback cb) { set(cb, "ledEnable", v); }
    public void setHumanTrack(int v, ISetDeviceParamsCallback cb) { set(cb, "humanTrackEnable", v); }
    public void setMotionDetection(int enable, int sensitivity, ISetDeviceParamsCallback cb) { set(cb, "motionDetEnable", enable, "motionDetSensitivity", sensitivity); }
    public void setPirDetection(int enable, int level, ISetDeviceParamsCallback cb) { set(cb, "pirDetEnable", enable, "pirDetLevel", level); }
    public void setSoundDetection(int enable, int sensitivity, ISetDeviceParamsCallback cb) { set(cb, "soundDetEnable", enable, "soundDetSensitivity", sensitivity); }
    public void setRemoveProtectAlert(int v, ISetDeviceParamsCallback cb) { set(cb, "removeProtectEnable", v); }
    public void setFloodCameraVoiceLightAlarmEnable(int v, ISetDeviceParamsCallback cb) { set(cb, "soundLightEnable", v); }
    public void setFloodCameraVoiceLightAlarmType(int v, ISetDeviceParamsCallback cb) { set(cb, "soundLightType", v); }
    public void setAlarmTimes(String plan, ISetDeviceParamsCallback cb) { set(cb, "alarmPlanList", plan); }
    public void setPlaybackRecordVideo(int type, int duration, ISetDeviceParamsCallback cb) { set(cb, "sdRecordType", type, "sdRecordDuration", duration); }
    public void setWorkMode(int v, ISetDeviceParamsCallback cb) { set(cb, "workMode", v); }
    public void setDayNightMode(int v, ISetDeviceParamsCallback cb) { set(cb, "dayNightMode", v); }
    public void setFullColorMode(int v, ISetDeviceParamsCallback cb) { set(cb, "fullColorMode", v); }
    public void setMirror(int v, ISetDeviceParamsCallback cb) { set(cb, "mirrorEnable", v); }
    public void setAntiflicker(int v, ISetDeviceParamsCallback cb) { set(cb, "antiflicker", v); }
    public void setSpeakVolume(int v, ISetDeviceParamsCallback cb) { set(cb, "speakVolume", v); }
    public void setSpeaker(int v, ISetDeviceParamsCallback cb) { set(cb, "speaker", v); }
    public void setRae(int v, ISetDeviceParamsCallback cb) { set(cb, "rec_audio_en", v); }
    public void setMicroPhone(int v, ISetDeviceParamsCallback cb) { set(cb, "microphone", v); }
    public void setSdRecordType(int v, ISetDeviceParamsCallback cb) { set(cb, "sdRecordType", v); }
    public void setSdRecordVideoEnable(int v, ISetDeviceParamsCallback cb) { set(cb, "sdRecordEnable", v); }
    public void setPolygonRoi(String json, ISetDeviceParamsCallback cb) { set(cb, "polygonRoi", json); }
    public void setHumanFrame(int v, ISetDeviceParamsCallback cb) { set(cb, "humanFrameEnable", v); }
    public void setAlarmArea(RoiInfo roi, ISetDeviceParamsCallback cb) { set(cb, "alarmArea", roi); }
    public void setSleepMode(int v, ISetDeviceParamsCallback cb) { set(cb, "sleepMode", v); }
    public void setWarmLight(int v, ISetDeviceParamsCallback cb) { set(cb, "warmLightEnable", v); }
    public void setAlarmEnable(int v, ISetDeviceParamsCallback cb) { set(cb, "alarmEnable", v); }
    /** The stand-in's own call (the tree names no SDK call for the time format), in the form of the others. */
    public void setTimeFormat(int v, ISetDeviceParamsCallback cb) { set(cb, "timeFormat", v); }

    // --- the current camera's SD card ---

    public void getSDCardInfo(ISDCardInfoCallback callback) {
        FenrofenCloud.Camera camera = current(callback);
        if (camera == null) return;
        if (camera.online != 1) {
            callback.onFailed(FenrofenCloud.NOT_ALLOWED, "device offline");
            return;
        }
        SDCardInfo info = new SDCardInfo();
        synchronized (cloud()) {
            FenrofenCloud.copyFields(camera.sdCard, info);
        }
        callback.onSuccess(info);
    }

    /** Formatting frees the whole card; a camera without a usable card (none, or not supported) refuses. */
    public void startSDCardFormat(ISDCardFormatCallback callback) {
        FenrofenCloud.Camera camera = current(callback);
        if (camera == null) return;
        synchronized (cloud()) {
            if (camera.sdCard.sdStatus == 0 || camera.sdCard.sdStatus == 4) {
                callback.onFailed(FenrofenCloud.NOT_ALLOWED, "no sd card");
                return;
            }
            camera.sdCard.sdStatus = 1;
            camera.sdCard.sdRemainingCapacity = camera.sdCard.sdCapacity;
            camera.sdFormatPercent = 100;
        }
        callback.onSuccess();
    }

    public void getSDCardFormatPercent(ISDCardFormatPercentCallback callback) {
        FenrofenCloud.Camera camera = current(callback);
        if (camera == null) return;
        callback.onSuccess(camera.sdFormatPercent);
    }

    // --- alarm messages and cloud videos ---

    private List<DeviceAlarmMessage> alerts(FenrofenCloud.Camera camera, String month, boolean withVideo) {
        String digits = month == null ? "" : month.replaceAll("[^0-9]", "");
        List<DeviceAlarmMessage> list = new ArrayList<>();
        synchronized (cloud()) {
            for (DeviceAlarmMessage m : camera.alerts) {
                if (!m.createTime.startsWith(digits)) continue;
                DeviceAlarmMessage copy = withVideo ? new DeviceAlarmMessageWithVideo() : new DeviceAlarmMessage();
                FenrofenCloud.copyFields(m, copy);
                list.add(copy);
            }
        }
        return list;
    }

    public void getAlertMsg(long id, String month, IDeviceAlarmMessagesCallback callback) {
        FenrofenCloud.Camera camera = seen(String.valueOf(id), callback);
        if (camera == null) return;
        callback.onSuccess(alerts(camera, month, false), cloud().cameraInfo(camera, getUserInfo().userID));
    }

    /**
     * The messages of the day or month [month] (yyyyMMdd or yyyyMM), newest first: from the newest
     * ([index] "0") or those older (direction 1) or newer (0) than the time [index] (a message's eventTime); of [eventType]
     * (0 or -1: all).
     */
    public void getAlertMsgWithVideo(long id, String month, String index, int direction, int eventType, int[] aiType, IDeviceAlarmMessagesCallback callback) {
        FenrofenCloud.Camera camera = seen(String.valueOf(id), callback);
        if (camera == null) return;
        List<DeviceAlarmMessage> list = new ArrayList<>();
        long from = index == null || index.isEmpty() || index.equals("0") ? -1 : Long.parseLong(index);
        for (DeviceAlarmMessage m : alerts(camera, month, true)) {
            long eid = Long.parseLong(m.eventTime);
            if (from >= 0 && (direction == 1 ? eid >= from : eid <= from)) continue;
            if (eventType > 0 && m.eventType != eventType) continue;
            list.add(0, m);
        }
        callback.onSuccess(list, cloud().cameraInfo(camera, getUserInfo().userID));
    }

    public void delAlertEventByIndex(String deviceID, List<String> msgIds, IResultCallback callback) {
        FenrofenCloud.Camera camera = seen(deviceID, callback);
        if (camera == null) return;
        synchronized (cloud()) {
            camera.alerts.removeIf(m -> msgIds.contains(m.eventId));
        }
        callback.onSuccess();
    }

    public void getCloudHaveShortVideoDaysInMonth(String deviceID, int year, int month, ICloudHaveVideoDaysCallback callback) {
        FenrofenCloud.Camera camera = seen(deviceID, callback);
        if (camera == null) return;
        String ym = String.format(java.util.Locale.ROOT, "%04d%02d", year, month);
        TreeSet<Integer> days = new TreeSet<>();
        for (DeviceAlarmMessage m : alerts(camera, ym, false)) days.add(Integer.parseInt(m.createTime.substring(6, 8)));
        callback.onSuccess(ym, new ArrayList<>(days));
    }

    // --- sharing ---

    /** Invites the account named [target] to the camera (authorities 1: may control). */
    public void shareDevice(String target, String deviceId, int authorities, IResultCallback callback) {
        FenrofenCloud.Camera camera = seen(deviceId, callback);
        if (camera == null) return;
        FenrofenCloud.Account to = cloud().accountNamed(target);
        if (camera.owner != getUserInfo().userID || to == null || to.userID == camera.owner) {
            callback.onError(FenrofenCloud.NOT_ALLOWED, to == null ? "no such user" : "cannot share");
            return;
        }
        cloud().offerShare(deviceId, to.userID);
        callback.onSuccess();
    }

    public void cancelShareDevice(String userId, String iotId, IResultCallback callback) {
        FenrofenCloud.Camera camera = seen(iotId, callback);
        if (camera == null) return;
        if (camera.owner != getUserInfo().userID || !camera.shares.containsKey(Long.parseLong(userId))) {
            callback.onError(FenrofenCloud.NOT_ALLOWED, "not shared with this user");
            return;
        }
        cloud().cancelShare(iotId, Long.parseLong(userId));
        callback.onSuccess();
    }

    public void updateSharePermission(long userId, String iotId, int sign, IResultCallback callback) {
        FenrofenCloud.Camera camera = seen(iotId, callback);
        if (camera == null) return;
        synchronized (cloud()) {
            if (camera.owner != getUserInfo().userID || !camera.shares.containsKey(userId)) {
                callback.onError(FenrofenCloud.NOT_ALLOWED, "not shared with this user");
                return;
            }
            camera.shares.put(userId, sign);
        }
        callback.onSuccess();
    }

    public void getAllDeviceShare(IShareDeviceListCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        ArrayList<ShareDeviceInfo> list = new ArrayList<>();
        for (FenrofenCloud.Camera c : cloud().camerasOf(user)) {
            if (c.owner != user) continue;
            ShareDeviceInfo info = new ShareDeviceInfo();
            info.deviceID = c.deviceID;
            info.deviceName = c.name;
            info.userIds = new ArrayList<>(c.shares.keySet());
            list.add(info);
        }
        callback.onSuccess(list);
    }

    public void getShareMessage(IShareMessageCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        ArrayList<ShareMessage> list;
        synchronized (cloud()) {
            list = new ArrayList<>(cloud().account(user).shareMessages);
        }
        callback.onSuccess(list);
    }

    /** Answers a pending invitation: dealFlag 1 accepts (the camera is shared, view only), 0 declines. */
    public void dealShareMessage(long msgId, int dealFlag, IResultCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        synchronized (cloud()) {
            ShareMessage msg = null;
            for (ShareMessage m : cloud().account(user).shareMessages) if (m.msgID.equals(String.valueOf(msgId))) msg = m;
            FenrofenCloud.Camera camera = msg == null ? null : cloud().camera(msg.deviceID);
            if (msg == null || !"2".equals(msg.state) || camera == null) {
                callback.onError(FenrofenCloud.BAD_REQUEST, "no pending share message " + msgId);
                return;
            }
            msg.state = dealFlag == 1 ? "1" : "0";
            if (dealFlag == 1) camera.shares.put(user, 0);
        }
        callback.onSuccess();
    }

    // --- doorbell ---

    public void postAnswerBell(String iotId, String msgId, IStringResultCallback callback) {
        FenrofenCloud.Camera camera = seen(iotId, callback);
        if (camera == null) return;
        boolean ringing;
        synchronized (cloud()) {
            ringing = camera.ringing.remove(msgId);
        }
        if (ringing) callback.onSuccess("{}");
        else callback.onError(FenrofenCloud.BAD_REQUEST, "the call has ended");
    }

    public void postHangUpBell(String iotId, IResultCallback callback) {
        FenrofenCloud.Camera camera = seen(iotId, callback);
        if (camera == null) return;
        synchronized (cloud()) {
            camera.ringing.clear();
        }
        callback.onSuccess();
    }

    // --- orders: the cloud sells packages; an order stays unpaid until paid elsewhere ---

    public void getServerPackageInfo(int serverType, int payType, String countryCode, IServicePackageCallback callback) {
        if (user(callback) == null) return;
        callback.onSuccess(cloud().packages);
    }

    private void order(String kind, List<String> deviceIds, String packageId, String money, IPayCallback callback) {
        if (user(callback) == null) return;
        OrderInfo order = new OrderInfo();
        order.orderId = kind + cloud().newMessageId();
        order.deviceId = deviceIds.isEmpty() ? null : deviceIds.get(0);
        order.packageId = packageId;
        order.money = money;
        order.payUrl = "orderId=" + order.orderId + "&total=" + money;
        synchronized (cloud()) {
            cloud().orders().add(order);
        }
        callback.onSuccess(order);
    }

    public void createAiAliPayOrder(int bindDeviceNum, List<String> deviceIds, String packageId, String money, int time, IPayCallback callback) {
        order("ai", deviceIds, packageId, money, callback);
    }

    public void createCloudAliPayOrder(int bindDeviceNum, List<String> deviceIds, String packageId, String money, int time, IPayCallback callback) {
        order("cloud", deviceIds, packageId, money, callback);
    }

    private void orders(String kind, String deviceId, IOrderInfoCallback callback) {
        if (user(callback) == null) return;
        ArrayList<OrderInfo> list = new ArrayList<>();
        synchronized (cloud()) {
            for (OrderInfo o : cloud().orders()) if (o.orderId.startsWith(kind) && deviceId.equals(o.deviceId)) list.add(o);
        }
        callback.onSuccess(list);
    }

    public void getAiOrderInfo(String deviceId, IOrderInfoCallback callback) {
        orders("ai", deviceId, callback);
    }

    public void getOrderInfo(String deviceId, IOrderInfoCallback callback) {
        orders("cloud", deviceId, callback);
    }

    public void getCanBindOrder(String orderId, int type, ICloudDeviceIdListCallback callback) {
        Long user = user(callback);
        if (user == null) return;
        List<CameraInfo> list = new ArrayList<>();
        for (FenrofenCloud.Camera c : cloud().camerasOf(user)) if (c.owner == user) list.add(cloud().cameraInfo(c, user));
        callback.onSuccess(list);
    }

    /** A 4G camera's SIM; others have none. */
    private FenrofenCloud.Camera fourG(String deviceId, IStringResultCallback callback) {
        FenrofenCloud.Camera camera = seen(deviceId, callback);
        if (camera != null && camera.caps.devTypeID != 7) {
            callback.onError(FenrofenCloud.BAD_REQUEST, "not a 4G device");
            return null;
        }
        return camera;
    }

    public void getTrafficCode(String uuid, String deviceId, String code, IStringResultCallback callback) {
        if (fourG(deviceId, callback) == null) return;
        callback.onError(FenrofenCloud.BAD_REQUEST, "unknown activation code");
    }

    public void getTrafficNumber(String uuid, String deviceId, IStringResultCallback callback) {
        FenrofenCloud.Camera camera = fourG(deviceId, callback);
        if (camera == null) return;
        try {
            callback.onSuccess(new JSONObject().put("resultData", new JSONObject().put("iccid", "8986" + camera.sn)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void getTrafficOrderList(String uuid, String deviceId, IStringResultCallback callback) {
        if (fourG(deviceId, callback) == null) return;
        JSONArray list = new JSONArray();
        synchronized (cloud()) {
            for (OrderInfo o : cloud().orders()) if (o.orderId.startsWith("traffic") && deviceId.equals(o.deviceId)) list.put(o.orderId);
        }
        try {
            callback.onSuccess(new JSONObject().put("list", list).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void postTrafficPayOrderV2(String deviceId, String uuid, String packageId, String money, String payType, IStringResultCallback callback) {
        if (fourG(deviceId, callback) == null) return;
        List<String> ids = new ArrayList<>();
        ids.add(deviceId);
        order("traffic", ids, packageId, money, new IPayCallback() {
            @Override
            public void onSuccess(OrderInfo order) {
                try {
                    callback.onSuccess(new JSONObject().put("orderId", order.orderId).put("payUrl", order.payUrl).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onError(int code, String error) {
                callback.onError(code, error);
            }
        });
    }

    /** The data a 4G camera has left: none until traffic is paid for; no traffic packages are on sale. */
    public void get4GDeviceFlowV2(String uuid, String deviceId, String payType, IStringResultCallback callback) {
        if (fourG(deviceId, callback) == null) return;
        try {
            callback.onSuccess(new JSONObject().put("total", 0).put("used", 0).put("year", Calendar.getInstance().get(Calendar.YEAR))
                .put("packageList", new JSONArray()).put("maxMonthQuantity", 0).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
