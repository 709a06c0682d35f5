// Stand-in for Alibaba TLog's TLogService (com.alibaba.ha.adapter.service.tlog): keeps the log lines at or above the set level; an upload request hands the lines kept so far over as uploaded.
package com.alibaba.ha.adapter.service.tlog;

import java.util.ArrayList;
import java.util.List;

public class TLogService {
    private static TLogLevel level = TLogLevel.DEBUG;
    private static final List<String> lines = new ArrayList<>();
    private static final List<String> uploaded = new ArrayList<>();

    public static synchronized void updateLogLevel(TLogLevel logLevel) {
        level = logLevel;
    }

    public static void logd(String module, String tag, String content) {
        log(TLogLevel.DEBUG, module, tag, content);
    }

    public static void logi(String module, String tag, String content) {
        log(TLogLevel.INFO, module, tag, content);
    }

    public static void logw(String module, String tag, String content) {
        log(TLogLevel.WARN, module, tag, content);
    }

    public static void loge(String module, String tag, String content) {
        log(TLogLevel.ERROR, module, tag, content);
    }

    /**
     * Moves the kept lines straight into the uploaded list and clears them; nothing is sent over
     * the network, unlike TLog, which uploads its log files to the server.
     */
    public static synchronized void positiveUploadTlog(String reason) {
        uploaded.add("upload " + reason);
        uploaded.addAll(lines);
        lines.clear();
    }

    public static synchronized List<String> getLines() {
        return new ArrayList<>(lines);
    }

    public static synchronized List<String> getUploaded() {
        return new ArrayList<>(uploaded);
    }

    private static synchronized void log(TLogLevel logLevel, String module, String tag, String content) {
        if (logLevel.ordinal() < level.ordinal()) {
            return;
        }
        lines.add(logLevel + " " + module + " " + tag + ": " + content);
    }
}
