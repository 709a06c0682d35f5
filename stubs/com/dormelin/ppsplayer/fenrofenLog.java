// Stands in for the fenrofen camera SDK's player log (not served): lines at or above the set level go to the Android log.
package com.dormelin.ppsplayer;

import android.util.Log;

public class fenrofenLog {
    private static fenrofenLog instance;
    private int level;

    public static synchronized void createlibrarylog() {
        if (instance == null) instance = new fenrofenLog();
    }

    public static synchronized fenrofenLog getInstance() {
        createlibrarylog();
        return instance;
    }

    public void setlevel(int level) {
        this.level = level;
    }

    public void print(int level, String tag, String msg) {
        if (level >= this.level) Log.println(Log.DEBUG, tag, msg);
    }
}
