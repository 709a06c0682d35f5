// Stand-in for the Aliyun SLS Android producer's LogProducerConfig (com.aliyun.sls.android.producer): holds the settings the app gives.
package com.aliyun.sls.android.producer;

public class LogProducerConfig {
    public final String endpoint;
    public final String project;
    public final String logstore;
    public final String accessKeyId;
    public final String accessKeySecret;

    /**
     * These options are plain public fields here, while the SDK's config takes them through setter
     * methods.
     */
    public String topic;
    public int persistent;
    public String persistentFilePath;
    public int persistentForceFlush;
    public int persistentMaxFileCount;
    public int persistentMaxFileSize;
    public int persistentMaxLogCount;
    public int connectTimeoutSec;
    public int sendTimeoutSec;
    public int destroyFlusherWaitSec;
    public int destroySenderWaitSec;
    public int maxLogDelayTime;
    public int dropDelayLog;
    public int dropUnauthorizedLog;

    public LogProducerConfig(String endpoint, String project, String logstore, String accessKeyId, String accessKeySecret) {
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
