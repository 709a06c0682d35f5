// Stands in for the vivo push SDK (not served): the alias the phone is pushed under.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    private static final PushClient INSTANCE = new PushClient();
    private String alias;

    public static PushClient getInstance(Context context) { return INSTANCE; }

    public synchronized void bindAlias(String alias, IPushActionListener listener) {
        this.alias = alias;
        listener.onStateChanged(0);
    }

    public synchronized String getAlias() { return alias; }
}
