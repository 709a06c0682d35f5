// Stand-in for the Aliyun SLS Android producer's LogProducerCallback: the result of handing over a batch of logs.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
