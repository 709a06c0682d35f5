// Stand-in for Aliyun EMAS push (alicloud-android-push): the push service the app registers with.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void setLogLevel(int level);

    void setNotificationSmallIcon(int icon);

    void register(Context context, CommonCallback callback);

    /** The id the push server knows this install by; null before register succeeds. */
    String getDeviceId();
}
