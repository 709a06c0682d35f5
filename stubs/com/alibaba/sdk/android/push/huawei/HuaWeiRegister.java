// Stand-in for Aliyun EMAS push's Huawei channel: records that the app registered the channel.
package com.alibaba.sdk.android.push.huawei;

import android.app.Application;

public final class HuaWeiRegister {
    public static volatile boolean registered;

    private HuaWeiRegister() {}

    public static void register(Application application) {
        registered = application != null;
    }
}
