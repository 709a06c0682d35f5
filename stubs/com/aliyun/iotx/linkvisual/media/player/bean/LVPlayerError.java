// Stands in for the LinkVisual media SDK's player error.
package com.aliyun.iotx.linkvisual.media.player.bean;

public class LVPlayerError {
    /** The stream could not be opened: the device did not answer. */
    public static final int SOURCE_ERROR = 2;
    /** The IoT session is missing or expired. */
    public static final int AUTH_ERROR = 6;

    private final int code;
    private final int subCode;
    private final String message;

    public LVPlayerError(int code, int subCode, String message) {
        this.code = code;
        this.subCode = subCode;
        this.message = message;
    }

    public int getCode() { return code; }

    public int getSubCode() { return subCode; }

    public String getMessage() { return message; }

    @Override
    public String toString() { return "LVPlayerError{" + code + "/" + subCode + " " + message + "}"; }
}
