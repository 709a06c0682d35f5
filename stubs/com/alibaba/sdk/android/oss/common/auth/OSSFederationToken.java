// Stand-in for Aliyun OSS Android SDK: a temporary (STS) access key, secret and token.
package com.alibaba.sdk.android.oss.common.auth;

/**
 * Holds a temporary key pair, security token and expiration string as given, without parsing or
 * checking them.
 */
public class OSSFederationToken {
    private final String accessKeyId;
    private final String secretKeyId;
    private final String securityToken;
    private final String expiration;

    public OSSFederationToken(String accessKeyId, String secretKeyId, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.secretKeyId = secretKeyId;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }

    public String getTempAK() { return accessKeyId; }

    public String getTempSK() { return secretKeyId; }

    public String getSecurityToken() { return securityToken; }

    public String getExpiration() { return expiration; }
}
