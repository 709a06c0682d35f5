package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import storage.SecurityStorage;

/**
 * Adds the app's identity headers (from Config) and the stored login token to every gateway request.
 */
public class HttpHeadersIntercepor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        addHeader(builder, "clientType", Config.CLIENT_TYPE);
        addHeader(builder, "appKey", Config.APPKEY);
        addHeader(builder, "deviceId", Config.DEVICEID);
        addHeader(builder, "appVersion", Config.APP_VERSION);
        addHeader(builder, "deviceModel", Config.DEVICE_MODEL);
        addHeader(builder, "token", getToken());
        return chain.proceed(builder.build());
    }

    private static void addHeader(Request.Builder builder, String name, String value) {
        if (value != null) {
            builder.header(name, value);
        }
    }

    // the login keeps its token in the "profile" file of SecurityStorage; none before login
    private static String getToken() {
        try {
            return SecurityStorage.getString("profile", "refreshToken");
        } catch (Exception e) {
            return null;
        }
    }
}
