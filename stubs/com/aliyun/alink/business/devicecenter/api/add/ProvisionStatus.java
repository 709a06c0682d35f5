// Stand-in for the Aliyun device center's ProvisionStatus: the states reported during provisioning.
package com.aliyun.alink.business.devicecenter.api.add;

/** A fixed set of instances (compare with ==); the message of QR_PROVISION_READY is the QR text to show. */
public class ProvisionStatus {
    public static final ProvisionStatus QR_PROVISION_READY =
            new ProvisionStatus(1, "qr code ready, show it to the device");
    public static final ProvisionStatus SAP_NEED_USER_TO_CONNECT_DEVICE_AP =
            new ProvisionStatus(2, "connect the phone to the device hotspot");
    public static final ProvisionStatus SAP_CONNECTED_TO_DEVICE_AP =
            new ProvisionStatus(3, "phone connected to the device hotspot");
    public static final ProvisionStatus SAP_NEED_USER_TO_RECOVER_WIFI =
            new ProvisionStatus(4, "reconnect the phone to the Wi-Fi");

    private final int code;
    private volatile String message;

    private ProvisionStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ProvisionStatus{code=" + code + ", message=" + message + "}";
    }
}
