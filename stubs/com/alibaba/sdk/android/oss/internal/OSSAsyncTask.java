// Stand-in for Aliyun OSS Android SDK: the handle of an asynchronous request, which the caller can cancel.
package com.alibaba.sdk.android.oss.internal;

public class OSSAsyncTask<T> {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
