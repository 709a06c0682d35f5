// Stand-in for Aliyun OSS Android SDK: where the client gets its credentials.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {
}
