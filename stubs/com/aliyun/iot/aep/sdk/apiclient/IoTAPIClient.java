// Stand-in for the Aliyun IoT app SDK's IoTAPIClient: sends IoT API calls to the handlers registered for their paths (the cloud side).
package com.aliyun.iot.aep.sdk.apiclient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl;
import com.aliyun.iot.aep.sdk.credential.data.IoTCredentialData;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import cloud.IotCloud;

/**
 * The cloud is the table of handlers: {@link #register} puts the handler of an API path, which gets
 * the request's params and returns the answer's data (a JSONObject, Map or bean; it becomes the
 * "data" object of the body). send answers on the calling thread:
 * - no handler for the path: code 404, "unknown api PATH";
 * - auth type "iotAuth" with no one logged in (LoginBusiness): code 401; with an expired token:
 *   code 401, after telling the token-invalid listener of IoTCredentialManageImpl;
 * - the handler throws {@link ApiError}: its code and message, no data;
 * - the handler throws anything else: onFailure;
 * - else code 200, "success", with the handler's data.
 * The handlers are those of the cloud stand-in (cloud.IotCloud, installed when this class loads)
 * plus any a test registers. While a handler of an "iotAuth" call runs, {@link #callerIdentity}
 * is the IoT identity of the caller. Registered trackers see every call and its outcome.
 */
public class IoTAPIClient {
    /** Auth type whose calls need the IoT credential of a logged-in account. */
    public static final String AUTH_TYPE_IOT = "iotAuth";

    /** The cloud side of one API: from the request's params to the answer's data. */
    public interface Handler {
        Object handle(Map<String, Object> params) throws Exception;
    }

    /** Thrown by a handler to answer with an error code (e.g. a device that is offline). */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Sees each call: its request, then its answer or failure, with the time it took. */
    public interface Tracker {
        void onRequest(IoTRequest request);

        void onResponse(IoTRequest request, IoTResponse response, long costMs);

        void onFailure(IoTRequest request, Exception e, long costMs);
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final List<Tracker> TRACKERS = new CopyOnWriteArrayList<>();
    private static final ThreadLocal<String> CALLER = new ThreadLocal<>();

    static {
        IotCloud.INSTANCE.install();
    }

    /** Puts (or replaces) the handler of path. */
    public static void register(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    public static void unregister(String path) {
        HANDLERS.remove(path);
    }

    /** The IoT identity of the caller of the "iotAuth" call being handled on this thread, else null. */
    public static String callerIdentity() {
        return CALLER.get();
    }

    /** Adds a tracker that sees every call from now on. */
    public void registerTracker(Tracker tracker) {
        TRACKERS.add(tracker);
    }

    public void send(IoTRequest request, IoTCallback callback) {
        long start = System.currentTimeMillis();
        for (Tracker tracker : TRACKERS) {
            tracker.onRequest(request);
        }
        IoTResponse response;
        try {
            response = answer(request);
        } catch (Exception e) {
            for (Tracker tracker : TRACKERS) {
                tracker.onFailure(request, e, System.currentTimeMillis() - start);
            }
            callback.onFailure(request, e);
            return;
        }
        for (Tracker tracker : TRACKERS) {
            tracker.onResponse(request, response, System.currentTimeMillis() - start);
        }
        callback.onResponse(request, response);
    }

    /** The answer to request; throws what its handler throws, but ApiError. */
    private static IoTResponse answer(IoTRequest request) throws Exception {
        String id = UUID.randomUUID().toString();
        Handler handler = HANDLERS.get(request.getPath());
        if (handler == null) {
            return response(id, 404, "unknown api " + request.getPath(), null);
        }
        String identity = null;
        if (AUTH_TYPE_IOT.equals(request.getAuthType())) {
            IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(null);
            IoTCredentialData credential = credentials.getIoTCredential();
            if (credential == null) {
                return response(id, 401, "identity or iotToken is blank: not logged in", null);
            }
            if (credential.isExpired()) {
                credentials.notifyTokenInvalid();
                return response(id, 401, "iotToken expired", null);
            }
            identity = credential.identity;
        }
        CALLER.set(identity);
        try {
            return response(id, 200, "success", handler.handle(request.getParams()));
        } catch (ApiError e) {
            return response(id, e.code, e.getMessage(), null);
        } finally {
            CALLER.remove();
        }
    }

    private static IoTResponse response(String id, int code, String message, Object data) {
        JSONObject body = new JSONObject();
        body.put("id", id);
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return new IoTResponse(id, code, message, JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }
}
