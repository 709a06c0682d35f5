// Stand-in for the Aliyun IoT app SDK's IoTCredentialManageImpl: makes up the IoT identity and token of the LoginBusiness session.
package com.aliyun.iot.aep.sdk.credential.IotCredentialManager;

import android.app.Application;

import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;
import com.aliyun.iot.aep.sdk.login.LoginBusiness;

import java.util.UUID;

/**
 * One instance per process. While LoginBusiness is logged in, the first credential asked for is
 * made then (a new identity and token); a refresh keeps the identity and issues a new token. Both
 * answer on the calling thread. Not logged in: no credential, and a refresh fails.
 */
public class IoTCredentialManageImpl implements IoTCredentialManage {
    /** Lifetime of a token. */
    public static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;
    /** Error code of a refresh asked for while no one is logged in. */
    public static final int ERROR_NOT_LOGGED_IN = 401;

    private static final IoTCredentialManageImpl INSTANCE = new IoTCredentialManageImpl();

    private IoTCredentialData credential;
    private IoTTokenInvalidListener tokenInvalidListener;

    public static IoTCredentialManageImpl getInstance(Application application) {
        return INSTANCE;
    }

    @Override
    public synchronized IoTCredentialData getIoTCredential() {
        if (!LoginBusiness.isLogin()) {
            credential = null;
        } else if (credential == null) {
            credential = newCredential(UUID.randomUUID().toString());
        }
        return credential;
    }

    @Override
    public void asyncRefreshIoTCredential(IoTCredentialListener listener) {
        IoTCredentialData refreshed;
        synchronized (this) {
            IoTCredentialData current = getIoTCredential();
            refreshed = current == null ? null : newCredential(current.identity);
            credential = refreshed;
        }
        if (refreshed == null) {
            listener.onRefreshIoTCredentialFailed(new IoTCredentialManageError(ERROR_NOT_LOGGED_IN, "not logged in"));
        } else {
            listener.onRefreshIoTCredentialSuccess(refreshed);
        }
    }

    @Override
    public synchronized void setIotTokenInvalidListener(IoTTokenInvalidListener listener) {
        tokenInvalidListener = listener;
    }

    /** Drops the credential (LoginBusiness.logout calls this). */
    public synchronized void clear() {
        credential = null;
    }

    /** Tells the listener set with setIotTokenInvalidListener that the token was refused (IoTAPIClient calls this). */
    public void notifyTokenInvalid() {
        IoTTokenInvalidListener listener;
        synchronized (this) {
            listener = tokenInvalidListener;
        }
        if (listener != null) {
            listener.onIoTTokenInvalid();
        }
    }

    private static IoTCredentialData newCredential(String identity) {
        IoTCredentialData data = new IoTCredentialData();
        data.identity = identity;
        data.iotToken = UUID.randomUUID().toString().replace("-", "");
        data.iotTokenExpireTime = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        return data;
    }
}
