/*
 * Keeps the grouped device list for a screen in state flows and keeps it current. Construction
 * injects the cache service, registers with the event bus and starts a first refresh. After that,
 * each bus event either reloads from the gateway or, for a cover update, swaps in a patched deep
 * copy of the list. A refresh fetches all groups and sets the success and error flags. It then
 * attaches cached cover paths to devices in the group whose id is "0" and hands off to a
 * background pass that saves that group's device info and downloads covers not yet cached.
 */
package com.fenberix.main.device

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.acme.service.CacheService
import com.acme.service.exts.service
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.download.DownloadManager
import com.fenberix.core.download.DownloadStatus
import com.fenberix.core.launch.AcmeLauncher
import com.fenberix.core.util.JSONUtil
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.event.BottomChangeEvent
import com.fenberix.event.BottomTab
import com.fenberix.event.DeleteDeviceSuccessEvent
import com.fenberix.event.DeviceGroupChangeEvent
import com.fenberix.event.RefreshMainListEvent
import com.fenberix.event.UpdateDeviceCoverEvent
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.lib.Logger
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 用于管理设备列表的页面数据
 */
class DeviceListViewModel : ViewModel() {

    private val TAG = "DeviceListViewModel"

    @Autowired
    lateinit var cacheService: CacheService

    /**
     * Each element is one group object that carries an "id" and a "deviceList" array of device
     * objects.
     */
    var datas = MutableStateFlow<List<JSONObject>>(listOf())

    /**
     * Holds the index into datas of the group to show. It is set to a group's position after a
     * device is added to it and reset to 0 after a delete.
     */
    var currentPageFlow = MutableStateFlow(0)

    var success = MutableStateFlow(false)

    /**
     * Stays null while a refresh runs. It becomes true only when a fetch fails and no earlier data
     * is held, so a failed reload over existing data keeps that data on show.
     */
    var error = MutableStateFlow<Boolean?>(null)

    var remoteRpcLoading = MutableStateFlow(false)

    val loading: StateFlow<Boolean> get() = remoteRpcLoading.asStateFlow()

    init {
        // Injection has to happen before the first refresh, because refresh reads cacheService.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)

        executor {
            refresh()
        }
    }

    private fun executor(run: suspend () -> Unit): Job = viewModelScope.launch {
        run()
    }

    /**
     * Event-driven reloads pass false, so they run without raising the loading flag.
     */
    suspend fun refresh(withLoading: Boolean = true) {
        Logger.info(TAG, "refresh")
        error.value = null
        remoteRpcLoading.value = withLoading
        val api = AcmeGateWay.net(UserApi::class.java)
        val groupListResp = api.getAllGroupDeviceList()
        success.value = groupListResp.isSuccess()
        if (groupListResp.isSuccess()) {
            error.value = false
            val list = groupListResp.data?.toMutableList() ?: emptyList()
            datas.value = list
            // 显示本地文件
            datas.value.find { it.getString("id") == "0" }?.getJSONArray("deviceList")?.forEach {
                if (it is JSONObject) {
                    val bindId = it.getString("bindId")
                    bindId?.let { id ->
                        it.put("localUrl", cacheService.loadFilePath(id))
                    }
                }
            }

            // Launches in its own IO scope and returns at once, so refresh does not wait for any
            // download.
            tryDownloadUrl()
        } else if (datas.value.isEmpty()) {
            error.value = true
        }
        remoteRpcLoading.value = false
    }

    @Subscribe
    fun registerBottomChange(event: BottomChangeEvent) {
        // A reload happens only when the main tab is selected, and it runs without the loading
        // flag.
        if (event.tab == BottomTab.MAIN) {
            AcmeLauncher.launch {
                refresh(false)
            }
        }
    }

    fun setCurrentPage(page: Int) {

    }

    @Subscribe
    fun registerDeviceCoverEvent(event: UpdateDeviceCoverEvent) {
        Logger.info(TAG, "receive DeviceCoverEvent")

        // There is nothing to apply when the event carries neither a local path nor a bitmap.
        if (TextUtils.isEmpty(event.localUrl) && event.bitmap == null) return

        // 遍历datas，找到对应的设备，更新图片
        if (datas.value.isNotEmpty()) {
            // Patching a deep copy and assigning it gives the state flow a value that differs from
            // the old one, so it emits. Editing the held objects and reassigning the same list
            // would compare equal and emit nothing.
            val deepCopyJSONList = JSONUtil.deepCopyJSONList(datas.value)
            deepCopyJSONList.forEach JSONArray@{ it ->
                it.getJSONArray("deviceList")?.filterIsInstance<JSONObject>()?.forEach {
                    // Devices are matched here by "id", while cached cover paths are keyed by
                    // "bindId".
                    if (it.getString("id") == event.deviceId) {
                        it["localUrl"] = event.localUrl
                        it["bitmap"] = event.bitmap.toString()
                    }
                }
            }
            datas.value = deepCopyJSONList
        }
    }

    @Subscribe
    fun registerAddDeviceEvent(event: AddDeviceToGroupEvent) {
        Logger.info(TAG, "receive AddDeviceEvent:deviceId${event.deviceId}:groupId:${event.groupId}")
        executor {
            // The lookup waits for the reload, so it searches the fresh list. A group id that
            // isn't found leaves the current page unchanged.
            refresh(false)
            if (datas.value.isNotEmpty()) {
                val indexOfFirst = datas.value.indexOfFirst { it.getString("id") == event.groupId }
                if (indexOfFirst != -1) {
                    currentPageFlow.value = indexOfFirst
                }
            }
        }
    }

    @Subscribe
    fun registerDeleteDeviceEvent(event: DeleteDeviceSuccessEvent) {
        // The page is reset at once, before the reload finishes.
        currentPageFlow.value = 0
        executor {
            refresh(false)
        }
    }

    @Subscribe
    fun registerRefreshMainListEvent(event: RefreshMainListEvent) {
        executor {
            refresh(false)
        }
    }

    @Subscribe
    fun registerUpdateDeviceProperties(event: UpdateDevicePropertiesEvent) {
        Logger.info(TAG, "receive UpdateDevicePropertiesEvent")
        executor {
            refresh(false)
        }
    }

    @Subscribe
    fun registerDeviceGroupChange(event: DeviceGroupChangeEvent) {
        executor {
            refresh(false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // 反注册事件
        EventBus.getDefault().unregister(this)
    }

    // 缓存 id 为 "0" 的分组的设备信息，并下载本地还没有的设备封面图
    private fun tryDownloadUrl() {
        CoroutineScope(Dispatchers.IO).launch {
            for (data in datas.value) {
                val deviceList = data.getJSONArray("deviceList") ?: continue
                if (data.getString("id") == "0") {
                    // Saves the whole device array of group "0" before any download begins.
                    service(CacheService::class.java)?.saveDeviceInfo(deviceList)
                    deviceList.toList().filterIsInstance<JSONObject>().forEach { device ->
                        if (device.getString("id") == null) {
                            return@forEach
                        }
                        val bindId = device.getString("bindId")
                        // Skips devices that have no id or no picUrl. A bindId that already has a
                        // cached path is not downloaded again.
                        if (TextUtils.isEmpty(device.getString("picUrl"))) return@forEach

                        val loadFilePath = cacheService.loadFilePath(bindId)
                        if (loadFilePath != null) {
                            return@forEach
                        }
                        // Each file is named by the current time in milliseconds under the app
                        // files directory. Each download is collected to the end before the next
                        // device starts, so downloads run one at a time.
                        DownloadManager.download(
                            device.getString("picUrl"),
                            File(GlobalConfig.application.filesDir, System.currentTimeMillis().toString())
                        ).collect {
                            // 存储下载的文件路径
                            when (it) {
                                is DownloadStatus.Done -> {
                                    // Only a Done status records the path; every other status is
                                    // ignored.
                                    cacheService.saveFile(bindId, it.file.absolutePath)
                                }
                            }
                        }
                    }
                }

            }
        }
    }

}
