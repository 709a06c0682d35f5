// Stand-in for the Aliyun SLS Android producer's LogProducerClient: keeps every log it is given (in order) instead of sending it, and reports each as accepted.
package com.aliyun.sls.android.producer;

import java.util.ArrayList;
import java.util.List;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final List<Log> logs = new ArrayList<>();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public void addLog(Log log) {
        int size;
        synchronized (logs) {
            logs.add(log);
            size = logs.size();
        }
        if (callback != null) {
            int bytes = log.getContent().toString().length();
            callback.onCall(0, config.project + "-" + size, "", bytes, bytes);
        }
    }

    public List<Log> getLogs() {
        synchronized (logs) {
            return new ArrayList<>(logs);
        }
    }
}
