// Stand-in for Huawei HMS framework's logger: writes to the Android log.
package com.huawei.hms.framework.common;

import android.util.Log;

public final class Logger {
    private Logger() {}

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
