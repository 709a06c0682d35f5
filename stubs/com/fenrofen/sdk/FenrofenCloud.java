// Stands in for the fenrofen camera SDK (not served): the camera cloud behind it, in memory. It keeps the
// accounts, cameras (owner, shares, parameters, alarm messages), bind tokens, share invitations, orders and the
// phone's session and MQTT channel. A test acts as a camera through it (cameraScans, alarm, call, offerShare ...).
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceAlarmMessage;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.OrderInfo;
import com.fenrofen.sdk.bean.SDCardInfo;
import com.fenrofen.sdk.bean.ServicePackageInfo;
import com.fenrofen.sdk.bean.ShareMessage;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.mqtt.MqttMessageCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class FenrofenCloud {
    public static final int NOT_LOGGED_IN = 1001;
    public static final int NO_SUCH_DEVICE = 1002;
    public static final int BAD_REQUEST = 1003;
    public static final int NOT_ALLOWED = 1004;

    public static final class Account {
        public final long userID;
        public String userAccount;
        public String nickName;
        public final List<ShareMessage> shareMessages = new ArrayList<>();
        public final List<String> pushTokens = new ArrayList<>();

        Account(long userID) {
            this.userID = userID;
        }
    }

    public static final class Camera {
        public final String deviceID;
        public final String sn;
        public String name;
        public final long owner;
        /** Users it is shared with: their access sign (0 view, 1 control). */
        public final LinkedHashMap<Long, Integer> shares = new LinkedHashMap<>();
        /** Per user: alarm push closed (1) or open (0). */
        public final Map<Long, Integer> closePush = new HashMap<>();
        /** Its kind and capability flags (devTypeID, md, pir, rec, evt2 ...), copied into each listing. */
        public final CameraInfo caps = new CameraInfo();
        public final DeviceParams params = new DeviceParams();
        /** Its SD card (status 0: none), and how far its last format got (percent). */
        public final SDCardInfo sdCard = new SDCardInfo();
        public int sdFormatPercent;
        public final List<DeviceAlarmMessage> alerts = new ArrayList<>();
        /** 1 online, 2 offline. */
        public int online = 1;
        /** Doorbell calls ringing, by message id. */
        public final Set<String> ringing = new HashSet<>();

        Camera(String deviceID, String sn, String name, long owner, int devTypeID) {
            this.deviceID = deviceID;
            this.sn = sn;
            this.name = name;
            this.owner = owner;
            caps.devTypeID = devTypeID;
            caps.tp = "T" + devTypeID;
            caps.evt2 = 1;
            caps.rec = 1;
            if (devTypeID == 3 || devTypeID == 4) {
                caps.pir = 1;
                caps.lwm = 1;
            } else {
                caps.md = 1;
            }
        }

        public boolean seenBy(long user) {
            return owner == user || shares.containsKey(user);
        }
    }

    private static FenrofenCloud instance = new FenrofenCloud();

    public static synchronized FenrofenCloud get() {
        return instance;
    }

    /** A fresh cloud, and a phone that is signed out (for tests). */
    public static synchronized void reset() {
        MqttMessageCallback mqtt = instance.mqtt;
        instance = new FenrofenCloud();
        instance.mqtt = mqtt;
        FenrofenUser.getInstance().forget();
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new HashMap<>();
    private final LinkedHashMap<String, Camera> cameras = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    /** Login tokens the cloud issued to the app's backend (the partner), by token: the user's id. */
    private final Map<String, Long> logins = new HashMap<>();
    private final List<OrderInfo> orders = new ArrayList<>();
    /** The service packages on sale (none unless a test puts some). */
    public final ServicePackageInfo packages = new ServicePackageInfo();
    /** The text of the bind QR code the SDK last drew for the phone's screen (what a camera held in front of it reads). */
    public volatile String shownQr;
    /** The newest firmware the cloud offers. */
    public String latestFirmware = "1.0.0";
    private long nextDeviceId = 10001;
    private long nextMessageId = 1;

    private MqttMessageCallback mqtt;
    private Long mqttUser;

    // --- the phone's session and MQTT channel ---

    synchronized void setMqttCallback(MqttMessageCallback callback) {
        mqtt = callback;
    }

    synchronized void connectMqtt(long user) {
        mqttUser = user;
    }

    synchronized void disconnectMqtt() {
        mqttUser = null;
    }

    public synchronized boolean isMqttConnected() {
        return mqttUser != null;
    }

    /** The MQTT receiver if the channel of [user] is open on the phone. */
    private synchronized MqttMessageCallback channelOf(long user) {
        return mqttUser != null && mqttUser == user ? mqtt : null;
    }

    /** Signs in with the login data the app's backend issued (JSON with userID, userAccount, userToken). */
    synchronized UserInfo login(String sdkRedirect, String loginInfo) throws JSONException {
        if (sdkRedirect == null || loginInfo == null) throw new JSONException("missing login data");
        JSONObject data = new JSONObject(loginInfo);
        long userID = data.getLong("userID");
        String token = data.getString("userToken");
        Long issuedTo = logins.get(token);
        if (issuedTo == null || issuedTo != userID) throw new JSONException("login token not issued for this user");
        Account account = account(userID);
        account.userAccount = data.optString("userAccount", account.userAccount);
        if (account.nickName == null) account.nickName = data.optString("nickName", account.userAccount);
        UserInfo user = new UserInfo();
        user.userID = userID;
        user.userAccount = account.userAccount;
        user.nickName = account.nickName;
        user.userToken = token;
        user.jpushAlias = "fr" + userID;
        return user;
    }

    /** Issues the token with which the app's backend lets [userID] sign in through the app (loginWithExternalData). */
    public synchronized String issueLogin(long userID, String userAccount) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        logins.put(token, userID);
        account(userID).userAccount = userAccount;
        return token;
    }

    public synchronized Account account(long userID) {
        Account account = accounts.get(userID);
        if (account == null) {
            account = new Account(userID);
            accounts.put(userID, account);
        }
        return account;
    }

    /** The Fenrofen user of this account name, or null. */
    public synchronized Account accountNamed(String userAccount) {
        for (Account a : accounts.values()) if (userAccount.equals(a.userAccount)) return a;
        return null;
    }

    // --- cameras ---

    public synchronized Camera camera(String deviceID) {
        return cameras.get(deviceID);
    }

    synchronized Camera cameraBySn(String sn) {
        for (Camera c : cameras.values()) if (c.sn.equals(sn)) return c;
        return null;
    }

    public synchronized List<Camera> camerasOf(long user) {
        List<Camera> list = new ArrayList<>();
        for (Camera c : cameras.values()) if (c.seenBy(user)) list.add(c);
        return list;
    }

    /** A camera bound to [owner] (as after a bind); gives its device id. */
    public synchronized String addCamera(long owner, String sn, String name, int devTypeID) {
        Camera existing = cameraBySn(sn);
        if (existing != null) return existing.owner == owner ? existing.deviceID : null;
        Camera camera = new Camera(String.valueOf(nextDeviceId++), sn, name, owner, devTypeID);
        cameras.put(camera.deviceID, camera);
        return camera.deviceID;
    }

    synchronized boolean removeCamera(String deviceID) {
        return cameras.remove(deviceID) != null;
    }

    /** The camera as [viewer] sees it. */
    synchronized CameraInfo cameraInfo(Camera camera, long viewer) {
        CameraInfo info = new CameraInfo();
        copyFields(camera.caps, info);
        info.deviceID = camera.deviceID;
        info.snNum = camera.sn;
        info.deviceName = camera.name;
        Account owner = accounts.get(camera.owner);
        info.userAccount = owner == null ? null : owner.userAccount;
        info.isShare = camera.owner != viewer;
        Integer sign = camera.shares.get(viewer);
        info.shareAccessSign = sign == null ? 0 : sign;
        info.isAllowControl = camera.owner == viewer || (sign != null && sign == 1);
        Integer closed = camera.closePush.get(viewer);
        info.closePush = closed == null ? 0 : closed;
        return info;
    }

    static void copyFields(Object from, Object to) {
        for (Field f : from.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                f.set(to, f.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // --- binding: the phone shows a QR with a token, the camera scans it and joins the token's account ---

    synchronized String newToken(long user) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(token, user);
        return token;
    }

    /** The text a bind QR code carries. */
    static String qrText(String ssid, String password, String token) {
        try {
            return new JSONObject().put("s", ssid == null ? "" : ssid).put("p", password == null ? "" : password).put("t", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A camera scans the phone's QR code ([qrText]) and joins the account of its token: it is bound to that
     * account and the account's MQTT channel hears addDeviceSuccess. Gives the new device id, or null when
     * the token is unknown or the camera is bound to another account (then addDeviceFailedUnbundled).
     */
    public String cameraScans(String qrText, String sn, String name, int devTypeID) {
        MqttMessageCallback channel;
        String info;
        String deviceID;
        synchronized (this) {
            Long user;
            try {
                user = tokens.get(new JSONObject(qrText).getString("t"));
            } catch (JSONException e) {
                user = null;
            }
            if (user == null) return null;
            channel = channelOf(user);
            deviceID = addCamera(user, sn, name, devTypeID);
            try {
                info = new JSONObject().put("data", new JSONObject().put("deviceID", deviceID).put("snNum", sn).put("deviceName", name)
                        .put("devTypeID", devTypeID)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (channel != null) {
            if (deviceID != null) channel.addDeviceSuccess(info);
            else channel.addDeviceFailedUnbundled(info);
        }
        return deviceID;
    }

    // --- what cameras and other users send ---

    /**
     * The camera raises an alarm: a message is kept, and the users who see it and keep its push open hear of it.
     * Gives the message pushed to them.
     */
    public String alarm(String deviceID, int eventType) {
        List<MqttMessageCallback> channels = new ArrayList<>();
        String push;
        DeviceAlarmMessage msg = new DeviceAlarmMessage();
        synchronized (this) {
            Camera camera = cameras.get(deviceID);
            if (camera == null) throw new IllegalArgumentException("No camera " + deviceID);
            long id = nextMessageId++;
            Date now = new Date();
            msg.eventId = String.valueOf(id);
            msg.deviceID = deviceID;
            msg.eventType = eventType;
            msg.createTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now);
            msg.showTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(now);
            msg.msgID = id;
            msg.eventTime = msg.createTime;
            msg.status = 0;
            // The camera uploads the alarm's clip to the cloud: one segment of 10 s.
            com.fenrofen.sdk.VideoInfo clip = new com.fenrofen.sdk.VideoInfo("cloud/" + deviceID + "/" + id + ".ts", 0);
            clip.setTime(10);
            msg.videoUrl = new ArrayList<>(Collections.singletonList(clip));
            camera.alerts.add(msg);
            try {
                push = new JSONObject().put("msgType", "0").put("deviceID", deviceID).put("msgDate", msg.eventId)
                        .put("title", camera.name).put("alert", "Alarm " + eventType).put("evt", eventType).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            List<Long> users = new ArrayList<>(camera.shares.keySet());
            users.add(camera.owner);
            for (long user : users) {
                Integer closed = camera.closePush.get(user);
                MqttMessageCallback channel = channelOf(user);
                if (channel != null && (closed == null || closed == 0)) channels.add(channel);
            }
        }
        for (MqttMessageCallback channel : channels) channel.otherMessage(1, push);
        return push;
    }

    /** Someone rings the doorbell camera: the call rings until answered or hung up. Gives the call's message id. */
    public String call(String deviceID) {
        MqttMessageCallback channel;
        String json;
        String msgID;
        synchronized (this) {
            Camera camera = cameras.get(deviceID);
            if (camera == null) throw new IllegalArgumentException("No camera " + deviceID);
            msgID = String.valueOf(nextMessageId++);
            camera.ringing.add(msgID);
            channel = channelOf(camera.owner);
            try {
                json = new JSONObject().put("deviceID", deviceID).put("t", String.valueOf(System.currentTimeMillis()))
                        .put("msgID", msgID).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (channel != null) channel.onDoorbellCall(json, false);
        return msgID;
    }

    /** The owner of a camera invites [toUser] to it (view only): a pending share message; gives its id. */
    public String offerShare(String deviceID, long toUser) {
        MqttMessageCallback channel;
        ShareMessage msg = new ShareMessage();
        synchronized (this) {
            Camera camera = cameras.get(deviceID);
            if (camera == null) throw new IllegalArgumentException("No camera " + deviceID);
            msg.msgID = String.valueOf(nextMessageId++);
            msg.deviceID = deviceID;
            msg.deviceName = camera.name;
            Account from = accounts.get(camera.owner);
            msg.fromAccount = from == null ? null : from.userAccount;
            msg.state = "2";
            account(toUser).shareMessages.add(msg);
            channel = channelOf(toUser);
        }
        if (channel != null) channel.requestReceivingDevice(deviceID, "1", msg.msgID, "{}");
        return msg.msgID;
    }

    /** The same account signs in on another phone: this phone's channel hears it. */
    public void loginElsewhere(long user) {
        MqttMessageCallback channel = channelOf(user);
        if (channel != null) channel.loginOnOtherDevices();
    }

    /** The owner stops sharing a camera with [user]. */
    public void cancelShare(String deviceID, long user) {
        MqttMessageCallback channel;
        synchronized (this) {
            Camera camera = cameras.get(deviceID);
            if (camera == null || camera.shares.remove(user) == null) return;
            channel = channelOf(user);
        }
        if (channel != null) channel.onCancelSharingDevice("1", deviceID);
    }

    synchronized String newMessageId() {
        return String.valueOf(nextMessageId++);
    }

    synchronized List<OrderInfo> orders() {
        return orders;
    }
}
