// Stand-in for the Aliyun device center's DCErrorCode: why a provisioning step failed (codes as text).
package com.aliyun.alink.business.devicecenter.base;

public class DCErrorCode {
    /** The code of a step that went well (listeners always get a DCErrorCode). */
    public static final String PF_SUCCESS = "SUCCESS";
    public static final String PF_PARAMS_ERROR = "PARAMS_ERROR";
    public static final String PF_USER_INVOKE_ERROR = "USER_INVOKE_ERROR";
    public static final String PF_PROVISION_TIMEOUT = "PROVISION_TIMEOUT";

    public String codeName;
    public String code;
    public String subcode;
    public String msg;
    public Object extra;

    public DCErrorCode(String codeName, String code) {
        this.codeName = codeName;
        this.code = code;
    }

    public DCErrorCode setSubcode(String subcode) {
        this.subcode = subcode;
        return this;
    }

    public DCErrorCode setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public String toString() {
        return "DCErrorCode{codeName=" + codeName + ", code=" + code + ", subcode=" + subcode + ", msg=" + msg
                + ", extra=" + extra + "}";
    }
}
