// Stands in for the Xiaomi push SDK (not served): the alias the phone is pushed under.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String alias;

    public static synchronized void setAlias(Context context, String alias, String category) {
        MiPushClient.alias = alias;
    }

    public static synchronized String getAlias() { return alias; }
}
