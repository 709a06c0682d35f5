// Stand-in for Aliyun OSS Android SDK: the answer to an upload.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final String eTag;
    private final Long serverCRC;

    public PutObjectResult(String eTag, Long serverCRC) {
        this.eTag = eTag;
        this.serverCRC = serverCRC;
    }

    public String getETag() { return eTag; }

    public Long getServerCRC() { return serverCRC; }
}
