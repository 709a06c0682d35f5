/*
 * Describes a provisioning failure as a string code and subcode, a name, a message and an optional
 * extra payload. Each static factory returns a new instance for a fixed category code. The
 * chainable setters then add a subcode from the int constants below, a message or extra data.
 * Integer codes become strings at construction, so callers compare code and subcode as text.
 */
package com.fenberix.aliyun.iot.provision;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

public class ErrorCode {

    /**
     * Both code and subcode hold decimal strings, such as "101600" and "0".
     */
    public String code;
    public String subcode;
    public String codeName;
    public String msg;
    public Object extra;

    // 通用错误码
    public static ErrorCode SYSTEM_ERROR() {
        // The category factories leave subcode at 0 and msg null, and callers add detail through
        // the setters.
        return new ErrorCode("SYSTEM_ERROR", 101600);
    }

    public static ErrorCode NETWORK_ERROR() {
        return new ErrorCode("NETWORK_ERROR", 101601);
    }

    public static ErrorCode PARAMS_ERROR() {
        return new ErrorCode("PARAMS_ERROR", 101602);
    }

    public static ErrorCode UNKNOWN_ERROR() {
        return new ErrorCode("UNKNOWN_ERROR", 101603);
    }

    public static ErrorCode SDK_ERROR() {
        return new ErrorCode("SDK_ERROR", 101604);
    }

    public static ErrorCode USER_CANCEL() {
        return new ErrorCode("USER_CANCEL", 101605);
    }

    public static ErrorCode SERVER_FAIL() {
        return new ErrorCode("SERVER_FAIL", 101606);
    }

    public static ErrorCode DEVICE_FAIL() {
        return new ErrorCode("DEVICE_FAIL", 101616);
    }

    public static ErrorCode USER_INVOKE_ERROR() {
        return new ErrorCode("USER_INVOKE_ERROR", 101608);
    }

    public static ErrorCode PROVISION_TIMEOUT() {
        // The only factory that presets a message.
        return new ErrorCode("PROVISION_TIMEOUT", 101617, "device provisioning timeout");
    }

    // 装载了 DCErrorCode 的 ErrorCode
    public ErrorCode(DCErrorCode code) {
        // Copies every field of the SDK error, extra included, so a DCErrorCode can be passed on
        // as this type.
        this(code.codeName, code.code, code.subcode, code.msg, code.extra);
    }

    // 把普通的整型  ErrorCode.code、subCode 变成字符串
    public ErrorCode(String codeName, int code) {
        // Delegates with subcode 0 and no message or extra, so ErrorCode("X", 5) yields code "5"
        // and subcode "0".
        this(codeName, code, 0, null, null);
    }

    public ErrorCode(String codeName, int code, String msg) {
        this(codeName, code, 0, msg, null);
    }

    //  把普通的整型  ErrorCode.code、subcode 变成字符串
    public ErrorCode(String codeName, int code, int subcode, String msg) {
        this(codeName, code, subcode, msg, null);
    }

    public ErrorCode(String codeName, int code, int subcode, String msg, Object extra) {
        // String.valueOf keeps the sign of negative values and never yields null.
        this.code = String.valueOf(code);
        this.subcode = String.valueOf(subcode);
        this.codeName = codeName;
        this.msg = msg;
        this.extra = extra;
    }

    /**
     * Takes the strings as given, so null or non-numeric text passes through unchanged.
     */
    public ErrorCode(String codeName, String code, String subcode, String msg, Object extra) {
        this.code = code;
        this.subcode = subcode;
        this.codeName = codeName;
        this.msg = msg;
        this.extra = extra;
    }

    /**
     * Each setter changes and returns this instance. SYSTEM_ERROR().setSubcode(60102).setMsg(...)
     * therefore alters only the new object from that factory call.
     */
    public ErrorCode setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public ErrorCode setSubcode(int subcode) {
        this.subcode = String.valueOf(subcode);
        return this;
    }

    public ErrorCode setExtra(Object extra) {
        this.extra = extra;
        return this;
    }


    @Override
    public String toString() {
        // Prints extra through its own toString without quotes, while the string fields appear in
        // single quotes, null ones as 'null'.
        return "ErrorCode{" +
                "code='" + code + '\'' +
                ", subcode='" + subcode + '\'' +
                ", codeName='" + codeName + '\'' +
                ", msg='" + msg + '\'' +
                ", extra=" + extra +
                '}';
    }

    /**
     * Subcodes are plain ints grouped in blocks of a hundred: 603xx here, and 601xx, 602xx, 608xx,
     * 616xx and 617xx under the headings below. Pass them to setSubcode or to the int-subcode
     * constructors, which store them as strings.
     */
    public static final int SUBCODE_UE_COMMON_CODE = 60301;
    public static final int SUBCODE_UE_KEY_EMPTY = 60302;

    // 网络错误，6xxxx
    public static final int SUBCODE_NE_5GWIFI_NOTSUPPORT = 60101;
    public static final int SUBCODE_NE_WIFI_NOT_CONNECTED = 60102;
    public static final int SUBCODE_NE_MOBILE_NOT_ENABLED = 60103;
    public static final int SUBCODE_NE_WIFI_AP_NOT_ENABLED = 60104;
    public static final int SUBCODE_NE_WIFI_AP_AUTO_ENABL_NOT_SUPPORT = 60105;
    public static final int SUBCODE_NE_WIFI_AP_ENABLE_FAILED = 60106;
    public static final int SUBCODE_NE_WIFI_AP_ENABLE_FAILED_BROADCAST = 60107;

    // 参数错误，6xxxx
    public static final int SUBCODE_PE_PRODUCTKEY_EMPTY = 60201;
    public static final int SUBCODE_PE_LINKTYPE_ERROR = 60202;
    public static final int SUBCODE_PE_DEVICETYPE_ERROR = 60203;
    public static final int SUBCODE_PE_PROVISION_PARAMS_ERROR = 60204;
    public static final int SUBCODE_PE_SSID_EMPTY = 60205;
    public static final int SUBCODE_WRONG_CALL = 60206;
    public static final int SUBCODE_PE_VERSION_INVALID = 60220;

    // 配网流程错误，6xxxx
    public static final int SUBCODE_UIE_PROVISION_RUNNING = 60801;

    // DF 错误码， 6xxxx
    public static final int SUBCODE_DF_BLE_DISCONNECT = 61601;
    public static final int SUBCODE_DF_BLE_CONNECT_AP_FAILED = 61602;
    public static final int SUBCODE_DF_PARSE_DATA_FAILED = 61603;
    public static final int SUBCODE_DF_RESPONSE_FAILED = 61604;
    public static final int SUBCODE_DF_BLE_GET_DEVICE_INFO_ERROR = 61605;

    // PT 错误码
    public static final int SUBCODE_PT_SAP_NO_SOFTAP = 61701;
    public static final int SUBCODE_PT_BLE_FOUND_DEV_FAILED = 61702;
    public static final int SUBCODE_PT_BLE_CONNECT_DEV_FAILED = 61703;
    public static final int SUBCODE_PT_BLE_GET_DEVICE_NAME_FAILED = 61704;
    public static final int SUBCODE_PT_PAP_NO_DEVICE_CONNECTED = 61705;
    public static final int SUBCODE_PT_SAP_CONNECT_DEV_AP_FAILED = 61706;
    public static final int SUBCODE_PT_SAP_SWITCHAP_NO_ACK = 61707;
    public static final int SUBCODE_PT_SAP_WIFI_NOT_RECOVERED = 61708;
    public static final int SUBCODE_PT_SAP_NO_CONNECTAP_NOTIFY = 61709;

}
