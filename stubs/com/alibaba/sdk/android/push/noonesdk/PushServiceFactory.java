// Stand-in for Aliyun EMAS push (alicloud-android-push): the push service factory, with the push
// channel itself. A test plays the push server: it sends a message or notification to the
// registered device, which is delivered to the app's MessageReceiver as the SDK delivers it.
package com.alibaba.sdk.android.push.noonesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import java.util.Map;
import java.util.UUID;

public final class PushServiceFactory {
    private static Context context;
    private static final Service service = new Service();

    private PushServiceFactory() {}

    public static void init(Context context) {
        PushServiceFactory.context = context.getApplicationContext();
        service.deviceId = null; // a new install (process) registers again
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    /** The push server sends a pass-through message (title, content) to this device. */
    public static void sendMessage(String title, String content) {
        deliver(new Intent(MessageReceiver.ACTION_MESSAGE)
                .putExtra(MessageReceiver.EXTRA_MESSAGE_ID, UUID.randomUUID().toString())
                .putExtra(MessageReceiver.EXTRA_TITLE, title)
                .putExtra(MessageReceiver.EXTRA_CONTENT, content));
    }

    /**
     * The push server sends a notification; [openActivity], when given, is the activity its click
     * opens (the push's "open activity" setting, e.g. a vendor channel's popup activity), else a
     * click is reported to the MessageReceiver.
     */
    public static void sendNotification(String title, String summary, Map<String, String> extras,
                                        Class<? extends Activity> openActivity) {
        Intent intent = new Intent(MessageReceiver.ACTION_NOTIFICATION)
                .putExtra(MessageReceiver.EXTRA_TITLE, title)
                .putExtra(MessageReceiver.EXTRA_SUMMARY, summary)
                .putExtra(MessageReceiver.EXTRA_MAP, JSON.toJSONString(extras));
        if (openActivity != null) {
            intent.putExtra(MessageReceiver.EXTRA_OPEN_ACTIVITY, openActivity.getName());
        }
        deliver(intent);
    }

    private static void deliver(Intent intent) {
        if (service.deviceId == null) {
            throw new IllegalStateException("No device registered with the push service");
        }
        // Delivered to the receivers the app declares for the action, as the SDK's channel does.
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(context, info.activityInfo.name));
        }
    }

    /** The notification icon the app set, 0 if none. */
    public static int smallIcon() {
        return service.icon;
    }

    private static final class Service implements CloudPushService {
        private volatile String deviceId;
        private int icon;
        private int logLevel;

        @Override
        public void setLogLevel(int level) {
            logLevel = level;
        }

        @Override
        public void setNotificationSmallIcon(int icon) {
            this.icon = icon;
        }

        /** Answers later on the main thread; the id stays the same for the install. */
        @Override
        public void register(final Context appContext, final CommonCallback callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (context == null) {
                        callback.onFailed("10001", "PushServiceFactory.init was not called");
                        return;
                    }
                    SharedPreferences prefs = appContext.getSharedPreferences("cloud_push", Context.MODE_PRIVATE);
                    String id = prefs.getString("deviceId", null);
                    if (id == null) {
                        id = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString("deviceId", id).apply();
                    }
                    deviceId = id;
                    callback.onSuccess("success");
                }
            });
        }

        @Override
        public String getDeviceId() {
            return deviceId;
        }
    }
}
