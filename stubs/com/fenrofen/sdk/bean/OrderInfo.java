// Stands in for the fenrofen camera SDK (not served): an order of a cloud or AI service.
package com.fenrofen.sdk.bean;

import java.util.List;

public class OrderInfo {
    public String orderId;
    public String deviceId;
    public String packageId;
    public String money;
    public String payUrl;
    public int status;
}
