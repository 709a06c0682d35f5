/*
 * Fixed payment outcomes, each a numeric code with a message; results are matched against these
 * codes and some are serialized into callback JSON.
 */
package com.fenberix.core.pay

class PayResultCode(public val code:Int, public val msg:String){
    companion object {
        public val PAY_UNINSTALL_ERROR = PayResultCode(400, "")
        public val PAY_SUCCESS = PayResultCode(0,"支付成功")
        public val USER_CANCEL = PayResultCode(-1,"用户取消")
        public val PAY_FAUL = PayResultCode(-2,"支付失败")
        public val PAYING = PayResultCode(-3,"正在支付中，请稍后...")
    }
}
