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
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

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

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();

    /** Puts (or replaces) the handler of path. */
    public static void register(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    public static void unregister(String path) {
        HANDLERS.remove(path);
    }

    public void send(IoTRequest request, IoTCallback callback) {
        String id = UUID.randomUUID().toString();
        Handler handler = HANDLERS.get(request.getPath());
        if (handler == null) {
            callback.onResponse(request, response(id, 404, "unknown api " + request.getPath(), null));
            return;
        }
        if (AUTH_TYPE_IOT.equals(request.getAuthType())) {
            IoTCredentialManageImpl credentials = IoTCredentialManageImpl.getInstance(null);
            IoTCredentialData credential = credentials.getIoTCredential();
            if (credential == null) {
                callback.onResponse(request, response(id, 401, "identity or iotToken is blank: not logged in", null));
                return;
            }
            if (credential.isExpired()) {
                credentials.notifyTokenInvalid();
                callback.onResponse(request, response(id, 401, "iotToken expired", null));
                return;
            }
        }
        IoTResponse response;
        try {
            response = response(id, 200, "success", handler.handle(request.getParams()));
        } catch (ApiError e) {
            response = response(id, e.code, e.getMessage(), null);
        } catch (Exception e) {
            callback.onFailure(request, e);
            return;
        }
        callback.onResponse(request, response);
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
