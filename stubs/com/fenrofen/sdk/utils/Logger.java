// Stands in for the fenrofen camera SDK (not served): its log, written to the Android log.
package com.fenrofen.sdk.utils;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) { Log.d(tag, msg); }
    public static void e(String tag, String msg) { Log.e(tag, msg); }
}
