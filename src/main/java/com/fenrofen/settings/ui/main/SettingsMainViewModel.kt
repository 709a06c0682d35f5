/*
 * Backs a device settings screen by loading one device's info into a single MutableStateFlow of
 * SettingsMainUiState and turning list taps into repository calls or ARouter navigation.
 * refreshData runs at construction; a failed or offline load shows only system-info items,
 * otherwise canControl picks the item list. Push and LED switches launch in viewModelScope, report
 * success through the operate callback, then copy the new value into state. The instance registers
 * with EventBus in init, receives OtaUpgradeEvent to refresh firmware info, and unregisters in
 * onCleared.
 */
package com.fenrofen.settings.ui.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.service.FenrofenDeviceService
import com.fenrofen.service.toEnable
import com.fenrofen.service.toOppositeEnable
import com.fenrofen.settings.data.SettingItemDataManager
import com.fenrofen.settings.data.SettingsMainRepositoryImpl
import com.fenrofen.settings.exts.logD
import com.fenberix.constant.URLConstant
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.event.DeleteDeviceSuccessEvent
import com.fenberix.event.fenrofen.OtaUpgradeEvent
import com.fenberix.lib.Logger
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * deviceId goes into web URLs, the settings route and delete calls; iotId goes to most repository
 * calls as well as URLs and routes.
 */
class SettingsMainViewModel(
    private val deviceId: String,
    private val iotId: String
) : BaseViewModel() {

    /**
     * Built directly rather than injected, so every device read and write in this class goes
     * through this one instance.
     */
    private val repository = SettingsMainRepositoryImpl()

    /**
     * Every change goes through update with copy, so coroutines that each change one field don't
     * overwrite one another's fields.
     */
    val viewModelState = MutableStateFlow(SettingsMainUiState())

    /**
     * Mirrors viewModelState for the UI; Eagerly starts collecting in viewModelScope at once,
     * seeded with the current value.
     */
    val uiState: StateFlow<SettingsMainUiState> = viewModelState
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            viewModelState.value
        )


    /**
     * The first load is launched before registering, so an upgrade event can still arrive and
     * write upgradeInfo while that load is running.
     */
    init {
        refreshData()
        EventBus.getDefault().register(this)
    }

    /**
     * Uses EventBus's default thread mode; the event's version is only logged, and firmware info
     * is queried again, so a failed query sets upgradeInfo to null.
     */
    @Subscribe
    fun onUpgrade(event: OtaUpgradeEvent) {
        Logger.d("FenrofenSetting", "new version: ${event.newVersion}")
        viewModelScope.launch {
            viewModelState.update {
                it.copy(
                    upgradeInfo = FenrofenDeviceService.checkNewFirmwareForDev().getOrNull()
                )
            }
        }
    }

    /**
     * Example: a failed getDeviceInfo gives getOrNull() == null, which leads to the offline branch
     * with empty name, icon and sn and offline = true.
     */
    override fun refreshData() {
        Logger.d("FenrofenSetting", "refreshData")
        // When using the repository, we get the state from the repository and then update
        // this data using [copy].
        viewModelScope.launch {
            val result = repository.getDeviceInfo(iotId)
            Logger.d("FenrofenSetting", "getDeviceInfo: $result")
            // A failed result and a device reported offline are handled the same way, and only
            // system-info items are shown.
            if (result.getOrNull() == null || result.getOrNull()!!.offline) {
                // [SettingsMainUiState] 修改
                viewModelState.update { state ->
                    val deviceData = result.getOrNull()
                    state.copy(
                        isLoading = false,
                        name = deviceData?.name ?: "",
                        icon = deviceData?.icon ?: "",
                        sn = deviceData?.sn ?: "",
                        online = false,
                        // 离线
                        offline = true,
                        sleep = false,
                        // 设置信息列表,离线的时候，需要判断设备
                        items = SettingItemDataManager.generateSystemInfo()
                    )
                }

                // This return keeps the online branch below from running, because that branch
                // dereferences the result with !! on every field.
                return@launch;
            }
            // Update the state with the Async result
            viewModelState.update { state ->

                val upgradeInfo = FenrofenDeviceService.checkNewFirmwareForDev().getOrNull()
                // upgradeInfo comes from a firmware check made inside the update block, and
                // becomes null if that check fails. Items are the full camera settings only when
                // canControl is true; otherwise only system info is shown.
                state.copy(
                    isLoading = false,
                    id = result.getOrNull()!!.id,
                    name = result.getOrNull()!!.name,
                    icon = result.getOrNull()!!.icon,
                    sn = result.getOrNull()!!.sn,
                    online = result.getOrNull()!!.online,
                    sleep = result.getOrNull()!!.sleep,
                    pushEnable = result.getOrNull()!!.pushEnable,
                    ledEnable = result.getOrNull()!!.ledEnable,
                    humanTrackEnable = result.getOrNull()!!.humanTrackEnable,
                    basicStorageEnable = result.getOrNull()!!.basicStorageEnable,
                    canControl = result.getOrNull()!!.canControl,
                    upgradeInfo = upgradeInfo,
                    // 设置信息列表
                    items = if (result.getOrNull()!!.canControl) SettingItemDataManager.generateItems(
                        result.getOrNull()!!.cameraInfo
                    ) else SettingItemDataManager.generateSystemInfo()
                ).also {
                    // Logs the state that was just built; the lambda lets logD decide whether to
                    // build the string.
                    logD("FenrofenSetting") { it.toString() }
                }
            }
        }
    }

    /**
     * 跳转到子页面
     * [route] 路由地址
     */
    fun navigate(route: String) {
        Logger.d("FenrofenSetting", "navigate: $route, iotId: $iotId")
        // Only the three web routes return early; any other string, including push, led or move,
        // falls through to the device settings activity with the route as an extra.
        when (route) {
            SettingsMainViewModel.ROUTE_HOME_FLOW -> {
                ARouter.getInstance().build("/webview/activity")
                    .withString("uri", URLConstant.MR_4G_TRAFFIC_BUY + "?iotId=${iotId}&deviceId=${deviceId}")
                    .navigation()
                return
            }

            SettingsMainViewModel.ROUTE_CLOUD_SERVICE -> {
                try {
                    ARouter.getInstance().build("/webview/activity")
                        .withString("uri", URLConstant.MR_CLOUD_SERVICE_URL + "?iotId=${iotId}&deviceId=${deviceId}")
                        .navigation()
                } catch (e: ClassNotFoundException) {
                    // The exception is printed and swallowed, so the user stays on this screen.
                    e.printStackTrace()
                }
                return
            }

            SettingsMainViewModel.ROUTE_SMART_SERVICE -> {
                try {
                    ARouter.getInstance().build("/webview/activity")
                        .withString("uri", URLConstant.MR_AI_SERVICE_URL + "?iotId=${iotId}&deviceId=${deviceId}")
                        .navigation()
                } catch (e: ClassNotFoundException) {
                    e.printStackTrace()
                }
                return
            }
        }

        ARouter.getInstance().build("/fenrofenDeviceSettings/activity")
            .withString("deviceId", deviceId)
            .withString("iotId", iotId)
            .withString("route", route)
            .navigation()
    }

    /**
     * 监测switch的开关状态，修改对应的设备状态
     * [route] 路由地址
     * [value] 开关状态
     */
    fun onSwitchClick(route: String, value: Boolean, operate: (Boolean) -> Unit) {
        Logger.d("FenrofenSetting", "switch click: $route-$value")
        // Turning push off does not call the service here; it only shows the confirm dialog, and
        // operate is not called in that branch. The move-trace switch ignores operate.
        when (route) {
            SettingsMainViewModel.ROUTE_PUSH -> {
                //推送消息功能: 关闭推送时，关闭会弹窗询问并提示用户(因为关闭了会出现用户无感知移动设备告警)
                if (value) {
                    viewModelScope.launch {
                        togglePush(value, operate)
                    }
                } else {
                    togglePushDialog(true)
                }
            }
            SettingsMainViewModel.ROUTE_LED -> toggleLED(value, operate)
            SettingsMainViewModel.ROUTE_MOVE_TRACE -> setHumanTrack(value)
        }
    }

    /**
     * Ignores route and operate; only the value and the passed snapshot reach the basic storage
     * action.
     */
    fun onSwitchClick2(route: String, value: Boolean, uiState: SettingsMainUiState, operate: (Boolean) -> Unit) {
        switchBasicStorage(value, uiState = uiState)
    }

    /**
     * The value sent is the inverse of open. On success, the returned value is stored in
     * cameraInfo through setClosePush, and its inverse becomes pushEnable. Because it suspends,
     * callers must run it in a coroutine.
     */
    suspend fun togglePush(open: Boolean, operate: (Boolean) -> Unit) {
        repository.togglePush(iotId, open.toOppositeEnable()).also {
            operate(it.isSuccess)
            if (it.isSuccess) {
                FenrofenUser.getInstance().cameraInfo.setClosePush(it.getOrNull()!!)
                viewModelState.update { state -> state.copy(pushEnable = it.getOrNull()!!.toOppositeEnable()) }
            }
        }
    }

    /**
     * Unlike push, the value is not inverted and no iotId is passed; on success the requested
     * value is stored as ledEnable.
     */
    private fun toggleLED(open: Boolean, operate: (Boolean) -> Unit) {
        Logger.d("FenrofenSetting", "toggleLED: $open")
        viewModelScope.launch {
            repository.toggleLED(open.toEnable()).also {
                operate(it.isSuccess)
                if (it.isSuccess) {
                    viewModelState.update { state -> state.copy(ledEnable = open) }
                }
            }
        }
    }

    /**
     * Only changes the dialog flag; the service is called only when togglePush runs.
     */
    fun togglePushDialog(show: Boolean) {
        Logger.d("FenrofenSetting", "show dialog: $show")
        viewModelState.update { it.copy(showPushDialog = show) }
    }

    /**
     * Copies sn, which is empty before the first load finishes or after a load that returned no
     * data.
     */
    fun copyDeviceIdToClip() {
        repository.copyToClip(viewModelState.value.sn)
    }

    /**
     * Returns the raw result to the caller and leaves state unchanged.
     */
    suspend fun rebootDevice(): Result<String> {
        return repository.reboot(iotId)
    }

    suspend fun deleteDevice(): Result<String> {
        // deviceType is read from the current state snapshot when the call is made.
        return repository.deleteDevices(deviceId, iotId, viewModelState.value.deviceType)
    }

    fun sendDeleteDeviceSuccessEvent() {
        // Posts no matter what happened before; nothing here checks a delete result first.
        EventBus.getDefault().post(DeleteDeviceSuccessEvent(deviceId))

    }

    private fun switchBasicStorage(enable: Boolean, uiState: SettingsMainUiState) {
        viewModelScope.launch {
            // Passes both the snapshot and this ViewModel to the action.
            switchBasicStorageAction(enable, uiState, this@SettingsMainViewModel)
        }
    }

    fun setHumanTrack(enable: Boolean) {
        viewModelScope.launch {
            // Success is judged by a non-null value instead of isSuccess, and no callback exists,
            // so the switch is not told about a failure.
            repository.setHumanTrack(enable.toEnable()).also {
                if (it.getOrNull() != null) {
                    // 修改 humanTrack
                    viewModelState.update { state ->
                        state.copy(
                            humanTrackEnable = enable
                        )
                    }
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Balances the register call in init, so the bus drops its reference to this cleared
        // instance.
        EventBus.getDefault().unregister(this)
    }

    /**
     * The route constants are private, so callers outside the class must pass the same literal
     * strings.
     */
    companion object {

        /**
         * 4G流量购买
         */
        private const val ROUTE_HOME_FLOW = "flow"

        /**
         * 云服务
         */
        private const val ROUTE_CLOUD_SERVICE = "cloud"


        /**
         * 智能服务
         */
        private const val ROUTE_SMART_SERVICE = "smart"

        /**
         * 推送消息开关
         */
        private const val ROUTE_PUSH = "push"

        /**
         * 指示灯开关
         */
        private const val ROUTE_LED = "led"

        /**
         * 人体轨迹开关
         */
        private const val ROUTE_MOVE_TRACE = "move"


        /**
         * @return ViewModelProvider.Factory
         */
        fun provideFactory(
            deviceId: String,
            iotId: String
        ): ViewModelProvider.Factory {
            // Ignores modelClass and always builds SettingsMainViewModel. The cast is unchecked,
            // so a mismatched class is not caught here.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return SettingsMainViewModel(deviceId, iotId) as T
                }
            }
        }
    }
}
