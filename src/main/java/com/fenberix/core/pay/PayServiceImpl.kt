/*
 * Starts WeChat payments and routes each asynchronous result back to the callback for its order.
 * init must run first: it creates the callback map, subscribes to EventBus, injects the app config
 * and builds the WeChat API. weChatPay stores the callback under the order id, which also travels
 * in the request's extData. receivePayResult receives PayResultEntity posts from EventBus, looks
 * up that callback, reports success or error, and then drops the entry.
 */
package com.fenberix.core.pay

import android.content.Context
import android.content.IntentFilter
import com.acme.service.AppConfigService
import com.acme.service.PayService
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PayServiceImpl : PayService {

    /**
     * Pending callbacks keyed by orderId; it is lateinit, so calling weChatPay before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var concurrentHashMap: ConcurrentHashMap<String, PayService.PayCallBack>



    private var wxApi: IWXAPI? = null

    @Autowired
    @JvmField
    var appconfigService: AppConfigService? = null

    override fun init(context: Context?) {
        concurrentHashMap = ConcurrentHashMap()
        EventBus.getDefault().register(this)
        // Injection must come before createWXAPI below, which reads weChatAppId from the injected
        // service.
        ARouter.getInstance().inject(this)

        context?.apply {
            registerReceiver(
                WeChatAppRegister(),
                IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
            )
        }

        wxApi = WXAPIFactory.createWXAPI(context, appconfigService?.weChatAppId, false)


    }

    override fun weChatPay(params: String, payCallBack: PayService.PayCallBack) {
        // Only an explicit false stops here; a null wxApi yields null, so the code goes on and the
        // safe call to sendReq later sends nothing.
        if(wxApi?.isWXAppInstalled == false){
            val json = JSON.toJSONString(PayResultCode.PAY_UNINSTALL_ERROR)
            payCallBack.payErrorResult(json)
            return
        }
        val jsonObject = JSON.parseObject(params)

        // getString returns null when the key is absent, and assigning that to a non-null String
        // throws.
        val orderId:String = jsonObject.getString("orderId")

        val req = PayReq()

        // A second payment with the same orderId replaces the earlier callback.
        concurrentHashMap[orderId] = payCallBack
        req.extData = orderId            //利用extData属性来保存订单号
        req.appId = jsonObject.getString("appId")
        req.partnerId = jsonObject.getString("partnerId")
        req.prepayId = jsonObject.getString("paySystemOrderId")
        req.packageValue = jsonObject.getString("packageTag")
        req.nonceStr = jsonObject.getString("nonceStr")
        req.timeStamp = jsonObject.getString("timestamp")
        req.sign = jsonObject.getString("sign")
        wxApi?.sendReq(req)

    }

    @Subscribe
    public fun receivePayResult(payEntity: PayResultEntity){
        // An unknown or already handled orderId gives null, so neither callback runs.
        val payCallBack = concurrentHashMap[payEntity.orderId]
        if(payEntity.code == PayResultCode.PAY_SUCCESS.code){
            payCallBack?.apply {
                val json = JSON.toJSONString(payEntity)
                paySuccessResult(json)
            }
        }else{
            payCallBack?.apply {
                val json = JSON.toJSONString(payEntity)
                payErrorResult(json)
            }
        }
        // Removing after notifying means each stored callback is answered at most once.
        concurrentHashMap.remove(payEntity.orderId)
    }
}
