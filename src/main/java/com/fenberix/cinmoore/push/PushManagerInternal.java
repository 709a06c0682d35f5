package com.fenberix.cinmoore.push;

import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushMessage;

/**
 * 内部使用的PushManager
 */
public class PushManagerInternal {
    /**
     * 通过此接口上报三方的token
     *
     * @param thirdTokenKeyword token 的标识， eg. Umeng-token
     * @param token token 信息
     */
    public static void reportToken(final String thirdTokenKeyword, final String token) {
        // The full token goes to logcat before being forwarded unchanged.
        Log.d("AcmePushManager", "thirdTokenKeyword: " + thirdTokenKeyword + ", third token: " + token);
        AcmePushManager.reportToken(thirdTokenKeyword, token);
    }

    /**
     * 通过此接口转发三方广播的消息
     *
     * @param pushSdkTag sdk 类型, eg. Umeng
     * @param msg push的消息
     */
    public static void onPushMsg(final String pushSdkTag, final String msg) {
        // The log label reads thirdTokenKeyword, but the value printed is pushSdkTag.
        Log.d("AcmePushManager", "thirdTokenKeyword: " + pushSdkTag + ", msg: " + msg);
        AcmePushManager.onPushMsg(pushSdkTag, msg);
    }

    /**
     * MiPush notification clicks are passed through to AcmePushManager unchanged.
     */
    public static void onNotificationMessageClicked(MiPushMessage miPushMessage) {
        Log.d("AcmePushManager", "onNotificationMessageClicked: " + miPushMessage);
        AcmePushManager.onMiMessageClicked(miPushMessage);
    }
}
