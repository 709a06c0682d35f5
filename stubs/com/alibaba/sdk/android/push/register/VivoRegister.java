// Stand-in for Aliyun EMAS push's vivo channel: records that the app registered the channel.
package com.alibaba.sdk.android.push.register;

import android.content.Context;

public final class VivoRegister {
    public static volatile boolean registered;

    private VivoRegister() {}

    public static void register(Context context) {
        registered = context != null;
    }
}
