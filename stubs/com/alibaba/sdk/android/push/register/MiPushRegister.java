// Stand-in for Aliyun EMAS push's MiPush channel: records the app's credentials for the channel; a
// channel without both is not registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MiPushRegister {
    public static volatile boolean registered;

    private MiPushRegister() {}

    public static void register(Context context, String id, String key) {
        registered = context != null && id != null && !id.isEmpty() && key != null && !key.isEmpty();
    }
}
