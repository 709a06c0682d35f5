// Stand-in for Aliyun EMAS push's Meizu channel: records the app's credentials for the channel; a
// channel without both is not registered.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class MeizuRegister {
    public static volatile boolean registered;

    private MeizuRegister() {}

    public static void register(Context context, String id, String key) {
        registered = context != null && id != null && !id.isEmpty() && key != null && !key.isEmpty();
    }
}
