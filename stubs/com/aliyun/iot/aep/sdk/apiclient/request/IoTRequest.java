// Stand-in for the Aliyun IoT app SDK's IoTRequest: one call of an IoT cloud API, as built by IoTRequestBuilder.
package com.aliyun.iot.aep.sdk.apiclient.request;

import java.util.Map;

/**
 * Holds the path, API version, params map and auth type of one call, set only through
 * IoTRequestBuilder and read-only afterwards.
 */
public class IoTRequest {
    private final String path;
    private final String apiVersion;
    private final Map<String, Object> params;
    private final String authType;

    IoTRequest(String path, String apiVersion, Map<String, Object> params, String authType) {
        this.path = path;
        this.apiVersion = apiVersion;
        this.params = params;
        this.authType = authType;
    }

    public String getPath() {
        return path;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getAuthType() {
        return authType;
    }

    @Override
    public String toString() {
        return "IoTRequest{path=" + path + ", apiVersion=" + apiVersion + ", authType=" + authType
                + ", params=" + params + "}";
    }
}
