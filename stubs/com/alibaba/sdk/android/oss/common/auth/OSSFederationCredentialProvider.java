// Stand-in for Aliyun OSS Android SDK: credentials from a temporary (STS) token the app fetches.
package com.alibaba.sdk.android.oss.common.auth;

public abstract class OSSFederationCredentialProvider implements OSSCredentialProvider {
    public abstract OSSFederationToken getFederationToken();
}
