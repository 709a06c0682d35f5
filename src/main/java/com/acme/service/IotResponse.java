package com.acme.service;

/**
 * Result of an IoT API call: the gateway's request id, its code as text ("200" means success),
 * message and data (usually a fastjson JSONObject, or null).
 */
public class IotResponse {
    private String id;
    private String code;
    private String message;
    private Object data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean getSuccess() {
        return "200".equals(code);
    }

    @Override
    public String toString() {
        return "IotResponse{id=" + id + ", code=" + code + ", message=" + message + ", data=" + data + "}";
    }
}
