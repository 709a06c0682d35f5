// Stand-in for Aliyun EMAS push (alicloud-android-push): the receiver the app subclasses. It gets
// what the push channel (PushServiceFactory) delivers: messages, notifications (shown as Android
// notifications when the app lets them) and clicks on them.
package com.alibaba.sdk.android.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.aliyun.ams.emas.push.notification.CPushMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.NOTIFICATION";
    public static final String ACTION_OPENED = "com.alibaba.sdk.android.push.NOTIFICATION_OPENED";
    public static final String ACTION_REMOVED = "com.alibaba.sdk.android.push.NOTIFICATION_REMOVED";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUMMARY = "summary";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MAP = "extraMap";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    /** The channel the notifications go to. */
    public static final String CHANNEL = "shenmou_device_notification_id";

    private static int nextId = 1;
    /** The activity a click on the notification being delivered opens, if the push names one. */
    private String openActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String map = intent.getStringExtra(EXTRA_MAP);
        switch (String.valueOf(intent.getAction())) {
            case ACTION_MESSAGE:
                onMessageArrived(context, new CPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), title,
                        intent.getStringExtra(EXTRA_CONTENT)));
                break;
            case ACTION_NOTIFICATION:
                Map<String, String> extras = toMap(map);
                openActivity = intent.getStringExtra(EXTRA_OPEN_ACTIVITY);
                onNotification(context, title, summary, extras);
                if (showNotificationNow(context, extras)) {
                    onNotificationShow(context, title, summary, extras);
                }
                break;
            case ACTION_OPENED:
                onNotificationOpened(context, title, summary, map);
                break;
            case ACTION_REMOVED:
                onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
                break;
            default:
                break;
        }
    }

    private static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, Object> e : JSON.parseObject(json).entrySet()) {
                map.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
        return map;
    }

    /** Whether the notification is shown now (true) or the app took care of it (false). */
    public boolean showNotificationNow(Context context, Map<String, String> extras) {
        return true;
    }

    /** A pass-through message; the SDK's form hands it on to onMessage. */
    public void onMessageArrived(Context context, CPushMessage message) {
        if (message != null) {
            onMessage(context, new com.alibaba.sdk.android.push.notification.CPushMessage(
                    message.getMessageId(), message.getTitle(), message.getContent()));
        }
    }

    protected abstract void onMessage(Context context, com.alibaba.sdk.android.push.notification.CPushMessage message);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    /** Shows the notification; a click opens the push's activity with title, summary and extraMap, or is reported to onNotificationOpened. */
    public void onNotificationShow(Context context, String title, String summary, Map<String, String> extraMap) {
        int id;
        synchronized (MessageReceiver.class) {
            id = nextId++;
        }
        Intent click;
        String activity = openActivity;
        Intent base = new Intent().putExtra(EXTRA_TITLE, title).putExtra(EXTRA_SUMMARY, summary)
                .putExtra(EXTRA_MAP, JSON.toJSONString(extraMap));
        PendingIntent pending;
        if (activity != null) {
            click = base.setClassName(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pending = PendingIntent.getActivity(context, id, click, PendingIntent.FLAG_IMMUTABLE);
        } else {
            click = base.setAction(ACTION_OPENED).setClass(context, getClass());
            pending = PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_IMMUTABLE);
        }
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(PushServiceFactory.smallIcon() != 0 ? PushServiceFactory.smallIcon() : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(summary)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
    }

    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {}

    /**
     * This stub never calls this method: a click either opens the named activity or is reported to
     * onNotificationOpened. The SDK calls it when a notification whose open type is no action is
     * clicked.
     */
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {}

    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap,
                                               int openType, String openActivity, String openUrl) {}

    protected void onNotificationRemoved(Context context, String messageId) {}
}
