/*
 * Runs a QR-code pairing flow. It fetches a token from FenrofenUser and draws a QR bitmap that
 * carries the SSID, password and token. At the same time it polls the device list until a camera
 * appears that was not there before, then hands that camera to the bind service. Progress for both
 * the QR image and the binding is published in one MutableStateFlow, and a 130-second countdown in
 * bindRemainTime marks the bind as failed if nothing arrives in time. The bind outcome comes back
 * later as an EventBus event, which init subscribes to and onCleared unregisters.
 */
package com.fenrofen.bind.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.exts.service
import com.acme.service.fenrofen.ACMEBindFenrofenDeviceService
import com.acme.service.fenrofen.IFenroFenService
import com.acme.service.fenrofen.data.ACMECameraInfo
import com.acme.service.fenrofen.data.ACMEFenrofenDevice
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.core.TimeUtil
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.ICreateQRCodeCallback
import com.fenrofen.sdk.callback.IGetTokenCallback
import com.fenrofen.service.FenroFenService
import com.fenberix.event.fenrofen.FenrofenDeviceBindToAcmeResult
import com.fenberix.lib.Logger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FenrofenQRBindViewModel : ViewModel() {
    /**
     * Holds two independent progress values, QR generation and binding, in one state so the UI
     * gets both in a single snapshot.
     */
    val fenrofenQRBindResult: MutableStateFlow<FenrofenQRBindResult> =
        MutableStateFlow(FenrofenQRBindResult(GenerateQrBitmapProgress.GenerateInit(), BindDeviceProgress.Wait()))
    var devType: String? = null
    var devModel: String? = null

    /**
     * Coroutine for the current attempt; the device-list polling runs as its child, so cancelling
     * this also stops the polling.
     */
    private var bindJob: Job? = null
    /** The account's cameras before the QR code was shown; null until they are known. */
    @Volatile private var camerasBefore: List<ACMECameraInfo>? = null
    /**
     * Stays empty while no countdown is running; stopBindCountDownTime puts it back to empty.
     */
    val bindRemainTime: MutableStateFlow<String> = MutableStateFlow("")
    private var bindCountDownTimeJob: Job? = null
    val TAG: String = "FenrofenQRBindViewModel"

    /**
     * Resolved once when the view model is built; only getDeviceListResult uses it.
     */
    var fenrofenService: IFenroFenService = ARouter.getInstance().navigation(IFenroFenService::class.java)
    /**
     * Changes only the state flow; running jobs, the countdown and camerasBefore are left as they
     * are.
     */
    fun reset() {
        fenrofenQRBindResult.update {
            it.copy(
                progress = GenerateQrBitmapProgress.GenerateInit(),
                bindProgress = BindDeviceProgress.Wait()
            )
        }
    }

    /**
     * Cancels any earlier attempt and its countdown first, so two polling loops or timers never
     * run at once.
     */
    fun updateSsidAndPassword(ssid: String, password: String, secret: Boolean = false) {
        bindJob?.cancel()
        stopBindCountDownTime()
        fenrofenQRBindResult.update {
            it.copy(
                progress = GenerateQrBitmapProgress.GeneratingQrBitmapProgress()
            )
        }
        bindJob = viewModelScope.launch {
            val tokenResult = getToken()
            // On failure the second value is the error text from getToken, which is passed into
            // GenerateQrBitmapFail.
            if (!tokenResult.first) {
                fenrofenQRBindResult.update {
                    it.copy(
                        progress = GenerateQrBitmapProgress.GenerateQrBitmapFail(
                            tokenResult.second
                        )
                    )
                }
                return@launch
            } else { //获取token成功

                launch(Dispatchers.IO) {//提前请求一下设备列表接口，与后续获取配网成功的接口做对比，查找到新设备，在进行绑定
                    var preAddDeviceResult = getDeviceListResult()
                    // Retries once a second with no limit; only cancellation, which delay
                    // observes, ends the loop early.
                    while (!preAddDeviceResult.first) {
                        preAddDeviceResult = getDeviceListResult()
                        delay(1000)
                    }
                    // This snapshot is also what registerDeviceBindSuccessEvent checks, so events
                    // for cameras already on the account are ignored.
                    camerasBefore = preAddDeviceResult.second?.allList
                    //获取配网成功列表，找到新设备
                    var newAddCamera: ACMECameraInfo? = null
                    delay(3000)
                    var afterAddDeviceResult = getDeviceListResult()
                    // Polls every three seconds and leaves the loop only after findNewDevice
                    // returns a camera, or through cancellation at a delay.
                    while (true) {
                        if (afterAddDeviceResult.first) {
                            newAddCamera = findNewDevice(
                                afterAddDeviceResult,
                                preAddDeviceResult
                            )
                            if (newAddCamera != null) {
                                break
                            }
                        }
                        //找到新的相机对象
                        delay(3000)
                        afterAddDeviceResult = getDeviceListResult()
                    }

                    // A cancelled attempt must not start a bind, even if it found a camera just
                    // before it was cancelled.
                    if (isActive) {
                        newAddCamera?.let {
                            bindDeviceToAcme(it.deviceID, it.snNum, it.devTypeID)
                        }
                    }
                }

                // The polling child keeps running while the bitmap is made, and the countdown
                // starts only once the QR bitmap is in the state.
                fenrofenQRBindResult.update {
                    val qrBitmap =
                        if (!secret) generateQrBitmap(ssid, password, tokenResult.second) else generateSecretQrBitmap(
                            ssid,
                            password,
                            tokenResult.second
                        )
                    it.copy(
                        progress = GenerateQrBitmapProgress.GenerateQrBitmapSuccess(
                            qrBitmap
                        )
                    )
                }
                startBindCountDownTime()
            }
        }
    }

    //preAddDeviceResult是获取请求配网方法之前的设备列表结果，scanResult是配网成功后获取到的列表，找到新的设备id
    fun findNewDevice(
        scanResult: Pair<Boolean, ACMEFenrofenDevice?>,
        preAddDeviceResult: Pair<Boolean, ACMEFenrofenDevice?>
    ): ACMECameraInfo? {
        // For example, with A and B before and A, B and C after, C is returned. If either list is
        // missing, the result is null.
        val fenrofenDevice = scanResult.second ?: return null
        val cameraInfoList = fenrofenDevice.allList ?: return null
        cameraInfoList.forEach { cameraInfo ->
            if (preAddDeviceResult.second?.allList?.none { it.deviceID == cameraInfo.deviceID } == true) {
                return cameraInfo
            }
        }
        return null
    }

    private fun startBindCountDownTime() {
        // The first tick, after one second, shows 129 and the last shows 0, so the timeout fires
        // about 130 seconds after the QR code appears.
        var timeStampSeconds = 130
        bindCountDownTimeJob?.cancel()
        // Not tied to viewModelScope. stopBindCountDownTime, a restart or onCleared cancels it.
        bindCountDownTimeJob = CoroutineScope(Dispatchers.IO).launch {
            while (timeStampSeconds >= 1) {
                delay(1000)
                timeStampSeconds--
                bindRemainTime.value = TimeUtil.formatTime(timeStampSeconds)
            }
            // Makes sure a cancelled countdown never writes a failure.
            if (!isActive) {
                return@launch
            }
            if (fenrofenQRBindResult.value.bindProgress is BindDeviceProgress.BindSuccess) {
                return@launch
            }
            // Checks again inside update, because a success event may land between the read above
            // and this write.
            fenrofenQRBindResult.update {
                if (it.bindProgress is BindDeviceProgress.BindSuccess) it else it.copy(
                    bindProgress = BindDeviceProgress.BindFenrofenFail()
                )
            }
            // Timeout also stops the device-list polling.
            stopBind()
        }
    }

    /**
     * Leaves the countdown running; callers stop it separately when needed.
     */
    fun stopBind() {
        bindJob?.cancel()
    }

    private fun stopBindCountDownTime() {
        bindCountDownTimeJob?.cancel()
        bindRemainTime.value = ""
    }

    /**
     * Turns the callback into a suspend call. Any code other than CODE_SUCCESS gives false and
     * null, and the error text is dropped.
     */
    suspend fun getDeviceListResult(): Pair<Boolean, ACMEFenrofenDevice?> {
        return suspendCancellableCoroutine { continuation ->
            fenrofenService.getDeviceList { code, error, device ->
                if (code == FenroFenService.CODE_SUCCESS) {
                    continuation.resume(Pair(true, device))
                } else {
                    continuation.resume(Pair(false, null))
                }
            }
        }
    }

    /**
     * Same as generateQrBitmap but built through createSecretCanNullQRCode. The call's trailing
     * false is passed through as given.
     */
    private suspend fun generateSecretQrBitmap(ssid: String, pwd: String, token: String): Bitmap {
        return suspendCancellableCoroutine { continuation ->
            FenrofenUser.getInstance().createSecretCanNullQRCode(
                ssid,
                pwd,
                token,
                ICreateQRCodeCallback { bitmap ->
                    continuation.resume(bitmap)
                },
                false
            )
        }
    }

    private suspend fun generateQrBitmap(ssid: String, pwd: String, token: String): Bitmap {
        return suspendCancellableCoroutine { continuation ->
            FenrofenUser.getInstance().createQRCode(ssid, pwd, token,
                ICreateQRCodeCallback { bitmap ->
                    continuation.resume(bitmap)
                })
        }
    }

    /**
     * Both callbacks resume with a pair, so callers tell success from failure only by the first
     * value.
     */
    private suspend fun getToken(): Pair<Boolean, String> {
        return suspendCancellableCoroutine { continuation ->
            FenrofenUser.getInstance()
                .getToken(object : IGetTokenCallback {
                    override fun onSuccess(token: String, tokenType: Int, expiresIn: Int) {
                        Logger.info(TAG, "getTokenSuccess")
                        continuation.resume(Pair(true, token))
                    }

                    override fun onError(code: Int, error: String) {
                        Logger.info(
                            TAG,
                            "getTokenError:" + "code:" + code + ",error:" + error
                        )
                        continuation.resume(Pair(false, error))
                    }
                })
        }
    }


    /**
     * Cancels both jobs and unregisters the EventBus subscriber registered in init.
     */
    override fun onCleared() {
        super.onCleared()
        bindJob?.cancel()
        bindCountDownTimeJob?.cancel()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Must stay paired with the unregister call in onCleared, or EventBus keeps delivering to a
     * cleared view model.
     */
    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe
    fun registerDeviceBindSuccessEvent(event: FenrofenDeviceBindToAcmeResult) {
        Logger.info(
            TAG,
            "FenrofenDeviceBindToAcmeResult:" +
                    event.success + ":deviceId:" + event.deviceId
        )
        // Only the first result while still in Wait is applied, and only one for a camera the
        // account did not have before this QR code (not another page's late result). Later events
        // are ignored until reset.
        if (fenrofenQRBindResult.value.bindProgress is BindDeviceProgress.Wait &&
            camerasBefore?.none { it.deviceID == event.iotId } == true) {
            // Stops polling and the countdown before publishing, so the timeout cannot overwrite
            // this result. While camerasBefore is still null, every event is ignored.
            stopBind()
            stopBindCountDownTime()
            if (event.success) {
                fenrofenQRBindResult.update {
                    it.copy(
                        bindProgress = BindDeviceProgress.BindSuccess(
                            event.deviceId ?: "",
                            event.iotId ?: "",
                            event.fenrofenDeviceTypeId
                        )
                    )
                }
            } else {
                fenrofenQRBindResult.update {
                    it.copy(
                        bindProgress = BindDeviceProgress.BindAcmeFail()
                    )
                }
            }
        }
    }

    /**
     * updateSsidAndPassword passes the camera's deviceID as bindIotId, which the event handler
     * later matches against event.iotId.
     */
    fun bindDeviceToAcme(bindIotId: String, sn: String, deviceType: Int) {
        // Stopping the countdown here keeps the timeout from marking failure while the ACME bind
        // is pending. Its outcome arrives later through FenrofenDeviceBindToAcmeResult.
        stopBindCountDownTime()
        // Throws if no ACMEBindFenrofenDeviceService is registered.
        service(ACMEBindFenrofenDeviceService::class.java)!!.bindDevice(bindIotId, sn, deviceType)
    }
}
