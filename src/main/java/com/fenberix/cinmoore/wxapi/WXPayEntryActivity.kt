/*
 * Receives WeChat Pay results through the open SDK, turns the error code into a PayResultCode and
 * posts a PayResultEntity on the default EventBus. After posting, the activity has already been
 * asked to finish, so it only bridges the SDK callback to the bus subscribers.
 */
package com.fenberix.cinmoore.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.acme.service.AppConfigService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.pay.PayResultCode
import com.fenberix.core.pay.PayResultEntity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    @JvmField
    @Autowired
    var appConfigService: AppConfigService? = null

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because createWXAPI below reads appConfigService; if
        // injection leaves it null, the !! throws.
        ARouter.getInstance().inject(this)
        api = WXAPIFactory.createWXAPI(this, appConfigService!!.getWeChatAppId(), false)
        try {
            val intent = intent
            // handleIntent parses the intent and calls back into onReq or onResp on this activity.
            api!!.handleIntent(intent, this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in step with the result now being handled.
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        // Only pay responses are handled; any other response type is ignored and the activity
        // stays open.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            val extData = (resp as PayResp).extData
            // errCode 0 means success and -2 means the user cancelled; any other code, for example
            // -1, is reported as PAY_FAUL.
            if (resp.errCode == 0) { //支付成功
                handlePay(extData, PayResultCode.PAY_SUCCESS)
            } else if (resp.errCode == -2) { //用户取消
                handlePay(extData, PayResultCode.USER_CANCEL)
            } else {
                handlePay(extData, PayResultCode.PAY_FAUL)
            }
        }
    }

    /**
     * 支付回调
     */
    private fun handlePay(orderId: String, resultCode: PayResultCode) {
        val bus = EventBus.getDefault()
        val entity = PayResultEntity()
        entity.code = resultCode.code
        entity.msg = resultCode.msg
        entity.orderId = orderId

        // finish only schedules teardown, so the post below still runs and subscribers receive the
        // result.
        this.finish()
        bus.post(entity)
    }

    companion object {
        val TAG = "WXPayEntryActivity"
    }
}
