/*
 * Static logging front end. Each call writes to TLog and Xlog, echoes to Android Log only while
 * isOpenLog is set, and hands the entry to an SlsService looked up through ARouter. warn skips
 * Xlog. longInfo splits oversize messages into pieces that go through info.
 */
package com.fenberix.lib;

import android.util.Log;

import com.acme.service.SlsService;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

public class Logger {
    private static final String TAG = "Logger";
    public static final String LOG_Prefix = "Acme_";
    public static final String tagDelimiter = "->";

    public static boolean isOpenLog;
    private static final int logMaxLength = 4096;


    public static void setIsOpenLog(boolean isOpenDebug) {
        Log.d(TAG, "open debug: " + isOpenDebug);
        isOpenLog = isOpenDebug;
    }

    public static void info(String msg) {
        info(LOG_Prefix + TAG, msg);
    }

    public static void info(String tag, String msg) {
        TLog.logi("", tag, msg);
        if (isOpenLog) {
            Log.i(LOG_Prefix + tag, msg);
        }
        Xlog.logi(tag, msg);
        addLog(tag, msg);
    }

    public static void longInfo(String tag, String msg){
        // Each piece repeats the tag and delimiter, so the chunk size leaves room for them: with
        // tag "Cam" it is 4096 - 3 - 2 = 4091.
        int max_str_length = logMaxLength - tag.length() - tagDelimiter.length();
        int msgSafeLength = msg.length();
        // Only messages over 4096 chars are split. With tag "Cam", a 10000-char message is logged
        // in three info calls: [0,4091), [4091,8182) and [8182,10000), each prefixed "Cam->".
        if(msgSafeLength > logMaxLength){
            int beginIndex = 0;
            int endIndex = 0;
            for (;endIndex < msgSafeLength;){
                endIndex = beginIndex + max_str_length;
                if (endIndex >= msgSafeLength){
                    endIndex = msgSafeLength;
                }
                Logger.info(tag + tagDelimiter + msg.substring(beginIndex, endIndex));
                beginIndex = endIndex;

                if (endIndex >= msgSafeLength) {
                    break;
                }
            }
        } else {
            Logger.info(tag + tagDelimiter + msg);
        }
    }

    public static void error(String msg) {
        error(LOG_Prefix + TAG, msg);
    }

    public static void warn(String msg) {
        if (isOpenLog) {
            Log.w(LOG_Prefix + TAG, msg);
        }

        addLog(LOG_Prefix + TAG, msg);
        TLog.logw("", LOG_Prefix + TAG, msg);
    }

    public static void error(String tag, String msg) {
        TLog.loge("", tag, msg);
        if (isOpenLog) {
            Log.e(TAG + tag, msg);
        }
        Xlog.loge(tag, msg);

        addLog(tag, msg);
    }


    /**
     * Any failure while finding or calling SlsService is swallowed, so this path never throws to
     * the caller.
     */
    public static void addLog(String tag, String msg) {
        try {
            SlsService slsService = ARouter.getInstance().navigation(SlsService.class);
            if (slsService != null) {
                slsService.addLog(tag, msg);
            }
        } catch (Exception e) {

        }
    }

    /**
     * A failure here is reported through error, whose own addLog call swallows further failures,
     * so it cannot loop.
     */
    public static void addLog(Map<String, String> logMap) {
        try {
            SlsService slsService = ARouter.getInstance().navigation(SlsService.class);
            if (slsService != null) {
                slsService.addLog(logMap);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    public static void d(String tag, String msg) {
        if(isOpenLog){
            Log.d(LOG_Prefix + tag, msg);
        }

        TLog.logd("", tag, msg);
        Xlog.logd(tag, msg);

        addLog(tag, msg);
    }
}
