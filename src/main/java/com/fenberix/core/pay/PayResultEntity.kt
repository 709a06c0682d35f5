package com.fenberix.core.pay

/**
 * Result of a WeChat payment, posted on EventBus by the pay entry activity; code and msg come
 * from PayResultCode.
 */
class PayResultEntity {
    var orderId: String = ""
    var code: Int = 0
    var msg: String = ""
}
