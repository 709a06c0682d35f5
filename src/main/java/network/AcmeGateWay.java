/*
 * Sets up shared HTTP access: init stores the caller's settings in Config and then builds two
 * OkHttp clients, which net and net2 wrap into Retrofit service proxies. The RPC client sends
 * every call through logging, session-expiry and header interceptors, keeps cookies through
 * CookieManager, and dispatches on a shared thread pool; the resource client keeps OkHttp's
 * defaults. init must run before net or net2, since both read the static RPC client and
 * Config.HOST.
 */
package network;

import android.app.Application;
import android.content.Context;

import java.net.Proxy;
import java.util.List;

import network.threadpool.GlobalThreadPool;

import okhttp3.CookieJar;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.AcmeServices;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.internal.EverythingIsNonNull;

public class AcmeGateWay {
    private static final String TAG = "AcmeGateWay";

    public static OkHttpClient rpcOkHttpClient;
    public static OkHttpClient resourceOkHttpClient;
    public static Application application;


    /**
     * 初始化 Acme gateway
     * @param context  context
     * @param host     host
     * @param appKey   appKey
     * @param deviceId deviceId
     * @param appVersion app version
     */
    public static void init(Context context,String model, String host, String appKey, String deviceId, String appVersion,Boolean isDebug) {
        // Keeping the application context instead of the passed one stops this static field from
        // holding on to an Activity.
        application = (Application) context.getApplicationContext();
        Config.HOST = host;
        Config.APPKEY = appKey;
        Config.DEVICEID = deviceId;
        Config.APP_VERSION = appVersion;
        Config.isDebug = isDebug;
        Config.DEVICE_MODEL = model;
        // Clients are built only after Config is filled, because the proxy choice below reads
        // Config.isDebug.
        initOkHttpClient();
    }

    private static void initOkHttpClient() {

        OkHttpClient.Builder resourceHttpClientBuilder = new OkHttpClient.Builder();
        // The first interceptor added is outermost, so the logging one sees the request before the
        // header interceptor changes it, and sees the response after the inner two return.
        OkHttpClient.Builder rpcOkHttpBuilder =  new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor())
                .addInterceptor(new HttpSessionExpiredInterceptor())
                .addInterceptor(new HttpHeadersIntercepor())
                .cookieJar(new CookieJar() {
                    @Override
                    @EverythingIsNonNull
                    public void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies) {
                        CookieManager.syncCookie(url,cookies);
                    }
                    @Override
                    @EverythingIsNonNull
                    public List<okhttp3.Cookie> loadForRequest(HttpUrl url) {
                        return CookieManager.getCookies(url);
                    }
                });
        // Outside debug both clients skip any system proxy and connect directly; in debug the
        // system proxy setting applies.
        if(!Config.isDebug) {
            rpcOkHttpBuilder.proxy(Proxy.NO_PROXY);
            resourceHttpClientBuilder.proxy(Proxy.NO_PROXY);
        }
        resourceOkHttpClient = resourceHttpClientBuilder.build();
        rpcOkHttpClient =  rpcOkHttpBuilder
                .dispatcher(new Dispatcher(GlobalThreadPool.INSTANCE.getRpcThreadPoolExecutor()))
                .build();
        // Lifting OkHttp's default limits of 64 calls in total and 5 per host leaves the thread
        // pool as the only bound on concurrent RPC calls.
        rpcOkHttpClient.dispatcher().setMaxRequests(Integer.MAX_VALUE);
        rpcOkHttpClient.dispatcher().setMaxRequestsPerHost(Integer.MAX_VALUE);
    }


    /**
     * Builds a new Retrofit instance on every call and decodes bodies as JSON with Gson.
     */
    public static <T> T net(Class<T> serviceClass) {
        return AcmeServices.createService(new Retrofit.Builder()
                .client(rpcOkHttpClient)
                .baseUrl(Config.HOST)
                .addConverterFactory(GsonConverterFactory.create())
                .build(), serviceClass);
    }


    /**
     * Same as net, but the scalars converter hands bodies over as plain strings or primitives
     * instead of JSON objects.
     */
    public static <T> T net2(Class<T> serviceClass) {
        return AcmeServices.createService(new Retrofit.Builder()
                .client(rpcOkHttpClient)
                .baseUrl(Config.HOST)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build(), serviceClass);
    }
}
