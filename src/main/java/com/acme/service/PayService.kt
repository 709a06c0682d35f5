/*
 * Router provider that starts a WeChat payment from a parameter string and reports the outcome
 * through the success or error callback.
 */
package com.acme.service

import com.alibaba.android.arouter.facade.template.IProvider

interface PayService : IProvider {
    /**
     *  微信支付
     */
    fun weChatPay(params: String, payCallBack: PayCallBack)


    interface PayCallBack {
        fun paySuccessResult(payResult: String)
        fun payErrorResult(payResult: String)
    }
}
