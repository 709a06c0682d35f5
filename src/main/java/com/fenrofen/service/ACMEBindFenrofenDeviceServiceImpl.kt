/*
 * Binds Fenrofen devices to the Acme account on the OEM backend in background coroutines and
 * reports each outcome over EventBus. After init registers the object, every
 * FenrofenDeviceBindSuccessEvent looks the device up in the Fenrofen device list to get its serial
 * number and type, then calls bindDeviceToAcme; bindDevice enters that same path directly. devType
 * and devModel come from setBindDeviceType and are read only when the coroutine sends the OEM
 * request. A successful bind posts a result event and a group event; a failed one deletes the
 * Fenrofen device and posts a failed result.
 */
package com.fenrofen.service

import android.content.Context
import com.acme.service.fenrofen.ACMEBindFenrofenDeviceService
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.data.ACMEFenrofenDevice
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.fenrofen.FenrofenPropertiesModel
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.IResultCallback
import com.fenberix.api.oem.OEMApi
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.event.fenrofen.FenrofenDeviceBindSuccessEvent
import com.fenberix.event.fenrofen.FenrofenDeviceBindToAcmeResult
import com.fenberix.lib.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Binds a Fenrofen device to the Acme account on the OEM backend and reports the outcome through
 * EventBus.
 */
class ACMEBindFenrofenDeviceServiceImpl : ACMEBindFenrofenDeviceService {

    val TAG = "AcmeBindFenrofenDeviceService"
    /**
     * Resolved through ARouter when the object is constructed, before init runs inject;
     * getDeviceListResult depends on it.
     */
    var fenrofenService: IFenroFenService = ARouter.getInstance().navigation(IFenroFenService::class.java)
    var devType: String? = null
    var devModel :String?= null
    /**
     * Values are stored as given, nulls included, and are passed unchanged to the OEM bindDevice
     * request.
     */
    override fun setBindDeviceType(devType: String?,devModel :String? ) {
        this.devType=devType
        this.devModel=devModel
    }

    override fun bindDevice(bindIotId: String, sn: String, deviceType: Int) {
        bindDeviceToAcme(bindIotId, sn, deviceType)
    }

    /**
     * Registering lets registerFenrofenDeviceBindSuccessEvent receive bind events; without init no
     * automatic bind happens.
     */
    override fun init(context: Context?) {
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
    }

    private fun bindDeviceToAcme(deviceId: String, sn: String, deviceType: Int) {
        Logger.info(TAG, "prepare bindDeviceToAcme:bindIotId:${deviceId},sn:${sn},deviceType:${deviceType}")
        // The launch is not tied to any lifecycle, so the function returns at once and callers
        // learn the outcome only from the posted events.
        GlobalScope.launch {
            // 绑定设备成功后同时开通自由试用
            tryFreeTrialCloudServic(deviceId)
            // tryFreeTrialCloudServic is a suspend call that finishes before this request is made,
            // so the free trial step happens whether or not the bind succeeds.
            val iot = AcmeGateWay.net(OEMApi::class.java).bindDevice(sn, deviceId,"1",devType,devModel)
            if (!iot.isSuccess) {
                Logger.error(TAG, "bindFenrofenDeviceFail:deviceId:${deviceId},deviceType:${deviceType},sn:$sn")
                // A failed OEM bind also removes the device from the Fenrofen account before the
                // failure event is posted.
                deleteFenrofenDevice(deviceId,deviceType)
                EventBus.getDefault().post(FenrofenDeviceBindToAcmeResult(false))
            } else {
                Logger.error(TAG, "bindFenrofenDeviceSuccess:deviceId:${deviceId},deviceType:${deviceType},sn:$sn")
                val iotId =  iot.data.getString("iotId")
                // The backend's deviceId goes into the group event; the result event carries both
                // it and the Fenrofen deviceId.
                val id = iot.data.getString("deviceId")
                //绑定OEM成功
                EventBus.getDefault().post(
                    FenrofenDeviceBindToAcmeResult(
                        true,
                        id,
                        deviceId,
                        deviceType
                    )
                )
                //发送绑定DeviceGroup相关逻辑成功事件
                EventBus.getDefault().post(
                    AddDeviceToGroupEvent(
                        deviceId = id
                    )
                )

            }
        }
    }
    @Subscribe
    fun registerFenrofenDeviceBindSuccessEvent(event: FenrofenDeviceBindSuccessEvent) {
        Logger.info(TAG, "registerFenrofenDeviceBindSuccess:deviceId:${JSON.toJSONString(event)}")
        // A missing data object leaves sn as an empty string, and a missing deviceID means no bind
        // is attempted at all.
        val data = event.json.getJSONObject("data")

        val sn = data?.getString("snNum") ?: ""
        event.json.getJSONObject("data")?.getString("deviceID")?.let {deviceId ->
            GlobalScope.launch {
                // If the list loads but holds no device with this deviceID, find returns null and
                // no bind or result event follows.
                val (result, deviceList) = getDeviceListResult()
                Logger.info(TAG, "result:${result}")
                if (result ) {
                    Logger.info(TAG, "deviceList:${JSON.toJSONString(deviceList)}")
                    deviceList?.allList?.find {
                        it.deviceID == deviceId
                    }?.let{
                        bindDeviceToAcme(deviceId, it.snNum, it.devTypeID)
                    }
                } else {
                    // This fallback runs only when the list request fails: it uses the event's
                    // snNum and picks the type from devModel, giving 4 for DOORBELL and 7 for any
                    // other model, including null.
                    bindDeviceToAcme(
                        deviceId,
                        sn,
                        if(devModel== FenrofenPropertiesModel.DeviceModel.DOORBELL)4 else 7
                    )
                }
            }
        }
    }

    /**
     * 通过deviceId去获取DeviceType
     */
    private suspend fun getDeviceListResult() : Pair<Boolean,ACMEFenrofenDevice?> =
        suspendCancellableCoroutine { continuation ->
            fenrofenService.getDeviceList{ code, error, device ->
                if (code == FenroFenService.CODE_SUCCESS) {
                    // Each callback call resumes the caller exactly once; on any non-success code
                    // the error details are dropped and only false comes back.
                    continuation.resume(Pair(true,device))
                } else {
                    continuation.resume(Pair(false,null))
                }
            }
        }

    /**
     * Deletion runs asynchronously and its outcome is only logged, so the failure event does not
     * wait for it.
     */
    private fun deleteFenrofenDevice(deviceId: String,deviceType: Int) {
        FenrofenUser.getInstance().deleteDevice(deviceId, deviceType,
            object : IResultCallback {
                override fun onError(errorCode: Int, msg: String) {
                    Logger.info(TAG, "delete FenrofenDevice errorCode:${errorCode}:msg:${msg}")
                }

                override fun onSuccess() {
                    Logger.info(TAG, "delete fenrofenDevice success" )
                }
            })
    }

    /**
     * Subscribes the device to the free trial by passing the Fenrofen deviceId to
     * FenrofenDeviceService.handleBindDeviceAction.
     */
    private suspend fun tryFreeTrialCloudServic(deviceId:String){
        // 订阅自由试用
        FenrofenDeviceService.handleBindDeviceAction(deviceId)
    }
}
