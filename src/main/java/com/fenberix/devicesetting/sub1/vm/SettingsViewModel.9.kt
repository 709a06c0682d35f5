package com.fenberix.devicesetting.sub1.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.fenberix.api.user.NotifyDeviceUpgrade
import com.fenberix.api.user.OTAProgress
import com.fenberix.api.user.UserApi
import com.fenberix.core.extension.safeShowToast
import com.fenberix.core.util.GlobalProperties
import com.fenberix.devicesetting.R
import com.fenberix.event.OtaUpgradeSuccessEvent
import com.fenberix.event.OtaUpgradingEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus

open class SettingsViewModel: ViewModel() {
    private lateinit var deviceId: String

    private lateinit var data: HashMap<String, Any>
    private val logTag: String = "Settings VM : "

    /**
     * OTA固件升级
     */
    private suspend fun otaDoUpgrade() {
        val api = AcmeGateWay.net(UserApi::class.java)
        val result = api.otaNotifyDeviceUpgrade(deviceId)
        Logger.info("$logTag otaUpdateProgress: otaNotifyDeviceUpgrade data=" + JSON.toJSON(result.data))
        if (!result.isSuccess) {
            showToast(R.string.sm_settings_toast_failed);
        } else {
            val data: NotifyDeviceUpgrade? = result.data as NotifyDeviceUpgrade?
            val busCode = data?.busCode?.toInt()
            // busCode 0 means the firmware is already the latest, and 1 means an upgrade has
            // started. Only 1 leads into progress polling.
            val isNew = data != null && data.busCode.toInt() == 0;
            val isUpdating = data != null && data.busCode.toInt() == 1;
            // A negative busCode shows the server message, unless that message is empty.
            if (busCode != null && busCode < 0) {
                val msg = data?.msg?: "";
                if (msg.isNotEmpty()) {
                    safeShowToast(msg, true)
                }
            }

            if (isNew) {
                safeShowToast(R.string.sm_settings_toast_ota_latest, true)
            }
            if (!isUpdating) {
                return
            }
            otaUpdateProgress()
        }
    }

    /**
     * 固件升级进度
     */
    private suspend fun otaUpdateProgress() {
        var upgradingStartTime: Long = System.currentTimeMillis()
        EventBus.getDefault().post(OtaUpgradingEvent(deviceId))

        var retryCount = 1;
        val maxRetry = 5;

        var finishUpgrading = false

        while (true) {
            // Every poll forces the state back to upgrading, including after a failed poll that
            // will be retried.
            _mixUIState.update {
                it.copy(
                    isOtaDoing = true,
                    otaUpgradeCode = 2,
                )
            }

            val result = AcmeGateWay.net(UserApi::class.java)
                .otaGetProgress(deviceId)

            Logger.info(
                "$logTag otaUpdateProgress: data=" + JSON.toJSON(result.data)
                        + ", otaCurrentVersion=" + _mixUIState.value.otaCurrentVersion
                        + ", otaUpgradeVersion=" + _mixUIState.value.otaUpgradeVersion
                        + " "
            )
            if (!result.isSuccess || result.data == null) {
                Logger.info("$logTag otaUpdateProgress: failed");
                // retryCount is never reset after a good poll, so failed polls add up over the
                // whole upgrade. With a start of 1 and a max of 5, the fifth failure gives up
                // after four 3 s waits.
                if (retryCount >= maxRetry) {
                    //多次失败
                    val msg  = (result.data as OTAProgress?)?.msg ?:
                        GlobalProperties.application().getString(R.string.sm_settings_ota_upgrade_failed);
                    _mixUIState.update {
                        it.copy(
                            otaProgress = 0.0f,
                            isOtaDoing = false,
                            otaUpgradeCode = -1,
                            otaUpgradeMsg = msg
                        )
                    }
                    break;
                }
                // 失败后等待再重试
                delay(3000)
                retryCount++
            } else {
                // Status 0 means the upgrade is still running and polling continues, 1 means it
                // succeeded, and any other value ends the loop as a failure.
                val otaStatusCode = (result.data as OTAProgress).otaStatusCode.toInt()
                if (otaStatusCode != 0 && otaStatusCode != 1) {
                    //升级失败
                    showToast(R.string.sm_settings_ota_upgrade_failed)
                    val msg = (result.data as OTAProgress).msg
                        ?: GlobalProperties.application().getString(R.string.sm_settings_ota_upgrade_failed);
                    _mixUIState.update {
                        it.copy(
                            otaProgress = 0.0f,
                            isOtaDoing = false,
                            isOtaNewVersion = false,
                            otaUpgradeCode = -1,
                            otaUpgradeMsg = msg
                        )
                    }
                    break;
                }
                _mixUIState.update {
                    it.copy(
                        otaProgress = (result.data as OTAProgress).progress.toInt() / 100.0f,
                        isOtaDoing = true
                    )
                }

                // This wait runs before the success check, so the last reported progress stays
                // visible for 3 s before it jumps to 1.0f.
                delay(3000)

                if (otaStatusCode == 1) {
                    //升级成功
                    _mixUIState.update {
                        it.copy(
                            otaProgress = 1.0f,
                        )
                    }

                    //延迟500ms
                    delay(500)
                    finishUpgrading = true
                    break;
                }
            }
        }
        // The firmware version is read again only after success; on failure the old version stays
        // in the state.
        if (finishUpgrading) {
            //只有升级成功才做版本确认
            val otaCurrentVersion = suspendReadSimpleStrProperty("OtaVersion");
            Logger.info("$logTag otaUpdateProgress: before success otaCurrentVersion=" + _mixUIState.value.otaCurrentVersion + ", updatedVersion=" + otaCurrentVersion + "  ")
            _mixUIState.update {
                it.copy(
                    otaCurrentVersion = otaCurrentVersion,
                    isOtaDoing = false,
                    otaUpgradeCode = 1000
                )
            }
            Logger.error("$logTag otaUpdateProgress: after success otaCurrentVersion=" + _mixUIState.value.otaCurrentVersion + ", otaUpgradeVersion=" + _mixUIState.value.otaUpgradeVersion + "  ")
            showToast(R.string.sm_settings_ota_upgrade_success)

            EventBus.getDefault().post(
                OtaUpgradeSuccessEvent(deviceId)
            )
        }

        // This runs on both success and failure, so isOtaDoing always ends up false when polling
        // stops.
        _mixUIState.update {
            it.copy(
                isOtaDoing = false,
            )
        }
    }

    fun otaInit() {
        viewModelScope.launch {
            //获取当前版本号
            val otaCurrentVersion = suspendReadSimpleStrProperty("OtaVersion");
            _mixUIState.update {
                it.copy(
                    otaCurrentVersion = otaCurrentVersion,
                    isOtaChecking = true
                )
            }

            val otaCode = checkOTAVersion()
            _mixUIState.update {
                it.copy(
                    isOtaChecking = false
                )
            }
            _mixUIState.update {
                it.copy(
                    isOtaDoing = otaCode == 2,
                    isOtaNewVersion = otaCode == 1,
                    otaUpgradeCode = otaCode
                )
            }

            // Code 2 means an upgrade is already running, so polling resumes without sending a new
            // upgrade request.
            if (otaCode == 2) {
                //升级中，显示升级进度
                otaUpdateProgress()
            }
        }
    }

}
