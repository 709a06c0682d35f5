// Stand-in for the Aliyun IoT app SDK's IoTResponse: the cloud's answer, with the raw JSON body {"id","code","message","data"}.
package com.aliyun.iot.aep.sdk.apiclient.callback;

public class IoTResponse {
    private final String id;
    private final int code;
    private final String message;
    private final byte[] rawData;

    public IoTResponse(String id, int code, String message, byte[] rawData) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.rawData = rawData;
    }

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public byte[] getRawData() {
        return rawData;
    }
}
