/*
 * Keeps the state of a device's system settings screen and handles its actions: loading, firmware
 * upgrade checks and starts, group changes and renaming. One SystemBean flow holds all screen
 * data, and each step writes into it through copy calls. Separate coroutines write different
 * fields, so each update keeps the fields other steps own. The initial load needs a network
 * connection. Changes are written back to the device cache and posted on EventBus, and renaming is
 * also sent to the server.
 */
package com.fenrofen.settings.ui.system

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.CacheService
import com.acme.service.IDeviceDataService
import com.acme.service.exts.service
import com.alibaba.fastjson.JSONObject
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.settings.data.ISettingsSystemRepository
import com.fenrofen.settings.data.SettingsSystemRepository
import com.fenrofen.settings.data.SystemBean
import com.fenrofen.settings.exts.logD
import com.fenrofen.settings.exts.string
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.WIFIUtil
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.event.fenrofen.OtaUpgradeEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class SettingsSystemViewModel(private val deviceId: String, private val iotId: String) : BaseViewModel() {

    
    companion object {
        
        /**
         * Builds the factory that passes the device id and iotId to the constructor; id becomes
         * deviceId, which keys the cache, while iotId is used for the repository and device
         * service calls.
         */
        fun provideFactory(
            id: String,
            iotId: String
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SettingsSystemViewModel(id, iotId) as T
            }
        }
    }

    private val repository: ISettingsSystemRepository = SettingsSystemRepository()

    /**
     * Starts from a default SystemBean until the first fetch replaces it.
     */
    private val viewModelState = MutableStateFlow(SystemBean())

    
    /**
     * Eagerly started with the current value, so collectors see the latest state right away.
     */
    val uiState =
        viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)


    init {
        refreshData()
    }

    override fun refreshData() {
        if (WIFIUtil.isNetworkConnected(GlobalProperties.application())) {//有网
            getSystemBean()
            getDeviceUpgradePercent()
            // These flags are set as soon as the loads are launched, not when they finish, so
            // error and isLoading say nothing about whether the fetches succeeded.
            uiMainModelFlow.update {
                it.copy(error = false, isLoading = false)
            }
        } else {//无网络
            uiMainModelFlow.update {
                it.copy(error = true, isLoading = false)
            }
        }
    }

    private fun getSystemBean() {
        viewModelScope.launch {
            val bean = repository.getSystemBean(iotId).getOrNull()
            if (bean != null) {
                logD("FenrofenSetting") { bean.log() }
                // A missing cache service or device entry gives an empty JSONObject, so deviceJson
                // is never null for onGroup and onName.
                val deviceJson = service(CacheService::class.java)?.getDeviceInfo(deviceId) ?: JSONObject()
                viewModelState.update {
                    // The fetched bean replaces the state, but otaProgress, upgradeInfo and the
                    // loading flags set earlier are kept; the bean's upgradeInfo fills an unset one.
                    bean.copy(
                        deviceJson = deviceJson,
                        otaProgress = it.otaProgress,
                        upgradeInfo = it.upgradeInfo ?: bean.upgradeInfo,
                        showLoading = it.showLoading,
                        checkLoading = it.checkLoading,
                    )
                }
            }
        }
    }

    private fun getDeviceUpgradePercent() {
        viewModelScope.launch {
            repository
                .getDeviceUpgradePercent()
                .collect { result ->
                    result.getOrNull()?.let { percent ->
                        viewModelState.update { it.copy(otaProgress = percent / 100f) }
                    }
                }
        }
    }

    
    /**
     * Polls every 5 seconds, at most 10 rounds (about 50 seconds), and stops early once the state
     * no longer reports a new version.
     */
    private fun checkNewVersion() {
        viewModelScope.launch {
            var count = 0
            while (viewModelState.value.hasNewVersion() && count < 10) {
                //启动轮询
                delay(5000)
                checkUpgradeRealtime()
                count++
                noticeUpgradeSuccess()
            }
        }
    }

    fun onUpgrade() {
        Logger.d("FenrofenSetting", "onUpgrade")
        showLoading(true)//需要显示loading 等待checkNewFirmwareForDev结果返回再隐藏
        viewModelScope.launch {
            val newVersionRsp = repository.checkNewFirmwareForDev().getOrNull()
            Logger.d("FenrofenSetting", "onUpgrade: ${newVersionRsp.string()}")
            if (newVersionRsp == null) {
                showLoading(false)
                return@launch
            }
            // With status 0 no upgrade is started; the response is only stored so the screen can
            // show it.
            if (newVersionRsp.getUpgradeStatus() == 0) {
                viewModelState.update {
                    it.copy(showLoading = false, upgradeInfo = newVersionRsp)
                }
                return@launch
            }
            repository
                .startDeviceUpgrade(
                    newVersionRsp.getUpgradeUrl(),
                    newVersionRsp.getNewVersion(),
                    newVersionRsp.getFourGModeUrl(),
                    newVersionRsp.getFourGModeVersion()
                )
                .collect {
                    // The loading indicator is cleared on each value the upgrade flow emits,
                    // whatever its result.
                    showLoading(false)
                }
        }
    }

    /**
     * Sets the same field as checkLoading.
     */
    fun loading(loading: Boolean) {
        viewModelState.update { it.copy(checkLoading = loading) }
    }

    private fun showLoading(show: Boolean) {
        viewModelState.update { it.copy(showLoading = show) }
    }


    /**
     * Check loading is shown only while checkUpgradeRealtime runs; the polling started afterwards
     * runs without it.
     */
    fun onCheckUpgrade() {
        viewModelScope.launch {
            //手动检查更新:显示loading
            checkLoading(true)
            checkUpgradeRealtime()
            checkLoading(false)
            noticeUpgradeSuccess()
            if (viewModelState.value.isRebooting()) {
                checkNewVersion()
            }
        }
    }

    /**
     * Called after every check, so the event can be posted several times while the state shows no
     * new version.
     */
    private fun noticeUpgradeSuccess() {
        if (!viewModelState.value.hasNewVersion()) {//升级成功
            EventBus.getDefault().post(OtaUpgradeEvent(viewModelState.value.firmwareVersion))
        }
    }

    private suspend fun checkUpgradeRealtime() {
        // A null result skips the version and progress update below, but the firmware check still
        // runs with it.
        val paramsBean = FenrofenDeviceService.getDeviceParams(iotId) //paramsBean 可能为null
        val newVersionRsp = repository.checkNewFirmwareForDev(paramsBean).getOrNull()
        if (newVersionRsp != null) {//更新最新版本和升级信息
            viewModelState.update {
                it.copy(checkError = false, upgradeInfo = newVersionRsp)
            }
        } else {
            viewModelState.update {
                it.copy(checkError = true)
            }
        }
        if (paramsBean != null) {//升级信息
            Logger.d("FenrofenSetting", "otaUpgradeStatus: ${paramsBean.getOTAUpgradeStatus()}")
            // Status 2 forces progress to 1, i.e. full; any other status keeps the progress
            // collected from the percent flow.
            val progress = if (paramsBean.getOTAUpgradeStatus() == 2) {
                1f
            } else {
                viewModelState.value.otaProgress
            }
            // Only the text after the last dash is kept, e.g. "x-1.2.3" gives "1.2.3"; without a
            // dash the whole code is kept.
            viewModelState.update {
                it.copy(
                    firmwareVersion = paramsBean.getFirmwareCode()
                        .substringAfterLast("-"),
                    otaInUpgrade = paramsBean.getOTAUpgradeStatus(),
                    otaProgress = progress,
                )
            }
        }
    }

    fun checkLoading(loading: Boolean) {
        viewModelState.update {
            it.copy(checkLoading = loading)
        }
    }

    /**
     * The event carries the name from the state as it is when the event is posted.
     */
    fun onGroup(id: String, name: String) {
        //缓存设置分组信息
        val deviceJson = viewModelState.value.deviceJson.clone() as JSONObject
        // A copy of the cached JSON object is changed before it is written back to the cache.
        deviceJson.put("groupName", name)
        deviceJson.put("groupId", id)
        viewModelState.update {
            it.copy(deviceJson = deviceJson)
        }
        service(CacheService::class.java)?.setDeviceInfo(deviceId, deviceJson)
        //通知设备分组变更
        EventBus.getDefault()
            .post(AddDeviceToGroupEvent(id, deviceId, viewModelState.value.name))
    }

    fun onName(name: String) {
        //缓存设置名称
        val deviceJson = viewModelState.value.deviceJson
        // This puts the name into the JSON object held by the current state; only name is copied
        // into a new state.
        deviceJson.put("nickName", name)
        service(CacheService::class.java)?.setDeviceInfo(deviceId, deviceJson)
        viewModelState.update {
            it.copy(name = name)
        }
        EventBus.getDefault().post(UpdateDevicePropertiesEvent(deviceId, name))
        // The device data lookup result is discarded; the rename request follows it in the same
        // coroutine, after the cache, state and event have already changed locally.
        viewModelScope.launch {
            service(IDeviceDataService::class.java)?.getDeviceByIotId(iotId, false)
            //通知服务器重命名
            repository.renameDeviceNickName(name)
        }
    }
}
