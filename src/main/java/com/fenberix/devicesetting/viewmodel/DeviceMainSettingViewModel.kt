/*
 * Builds the data for a device settings screen. It downloads a settings layout for the device,
 * merges it with the device's current property values and publishes the filtered result as the
 * data of the UI model flow. refreshData and the ON_RESUME observer both lead to
 * fetchDeviceSettingConfig, which stores the raw response in deviceSettingResult and passes it,
 * with cached properties, to update. update copies the layout, puts property values onto each menu
 * item, drops empty or version-gated items, then runs updateMenuDescAndSwitch and filterMenuItems
 * before writing data. The view model registers with EventBus on construction and unregisters in
 * onCleared, so property events go through the same rebuild while nav and updateProperty act on
 * tapped items.
 */
package com.fenberix.devicesetting.viewmodel

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.AppConfigService
import com.acme.service.IPCDeviceService
import com.acme.service.IotResponse
import com.acme.service.MALLHost
import com.acme.service.h5Host
import com.acme.service.NetResult
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.api.user.UserApi
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.safeGetInt
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.EnvUtils
import com.fenberix.core.util.VersionUtil
import com.fenberix.devicesetting.R
import com.fenberix.event.DeleteDeviceSuccessEvent
import com.fenberix.event.RefreshDevicePropertiesEventInSettings
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import com.fenberix.lib.Logger
import com.fenberix.player.util.DeviceUtil
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.AcmeGateWay
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The constructor values key every remote call: deviceId goes to the user API calls (unbind,
 * settings config) and iotId to the device service calls. device is the list record that gives the
 * initial online state and is passed along on native navigation. configType selects which settings
 * layout is fetched.
 */
open class DeviceMainSettingViewModel(
    var deviceId: String,
    var iotId: String,
    private val device: JSONObject? = null,
    var configType: String = ""
) : BaseViewModel() {

    /**
     * The service is resolved once through the router. Online checks, reboot, property reads and
     * property writes all go through it.
     */
    val ipcDeviceService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
    /**
     * Holds the last raw settings-config response and is set in fetchDeviceSettingConfig.
     * updateProperty and the update-event handler read it as non-null, so they rely on a fetch
     * having completed first.
     */
    var deviceSettingResult: NetResult<JSONObject>? = null
    var datas =  mutableStateListOf<JSONObject>()

    /**
     * Passed to update and then to filterMenuItems. When it is false, the AlarmTime item is
     * removed. Nothing in this class changes it from true.
     */
    var cloudPlanOpen: Boolean = true

    /**
     * Events can reach the handlers as soon as registration happens. refreshData starts the first
     * fetch at once, so data loads without waiting for a lifecycle event.
     */
    init{
        EventBus.getDefault().register(this)
        refreshData()
    }

    /**
     * Only launches fetchDeviceSettingConfig with its default loading flag (true) and returns
     * before the fetch finishes.
     */
    final override fun refreshData() {
        viewModelScope.launch {
           fetchDeviceSettingConfig()
        }
    }

    /**
     * Shows loading and checks the online state first. If that check fails, its response is
     * returned unchanged and no reboot request is sent. Otherwise the reboot is sent with an empty
     * parameter map, and loading is cleared on both paths.
     */
    suspend fun reboot(): IotResponse {
        getUiMainModelFlow().update {
            it.copy(isLoading = true)
        }

        val onlineRsp = ipcDeviceService.checkDeviceOnline(iotId)

        if(!onlineRsp.success){
            getUiMainModelFlow().update {
                it.copy(isLoading = false)
            }
            return onlineRsp;
        }

        val params: HashMap<String, Any> = HashMap<String, Any>()
        val rsp = ipcDeviceService.reboot(iotId, params)

        getUiMainModelFlow().update {
            it.copy(isLoading = false)
        }

        return rsp;
    }

    /**
     * Unbinds by deviceId, not by iotId. Only a successful response posts DeleteDeviceSuccessEvent
     * carrying that deviceId. The response is returned either way so the caller can act on it.
     */
    suspend fun deleteDevice() : NetResult<JSONObject> {
        getUiMainModelFlow().update {
            it.copy(isLoading = true)
        }
        val rsp = AcmeGateWay.net(UserApi::class.java).unBindDevice(deviceId)
        if (rsp.isSuccess) {
            EventBus.getDefault().post(DeleteDeviceSuccessEvent(deviceId))
        }

        getUiMainModelFlow().update {
            it.copy(
                isLoading = false
            )
        }
        return rsp;
    }

    /**
     * Open so that a subclass can supply the layout from elsewhere. fetchDeviceSettingConfig
     * always calls it with this view model's configType.
     */
    open suspend fun fetchRemoteDeviceSettingConfig(configType: String): NetResult<JSONObject> {
        return  AcmeGateWay.net(UserApi::class.java).queryDeviceSettingsConfig(deviceId, configType)
    }

    /** to judge if the device is online*/
    val onlineState:Boolean
        get() {
            // Reads baseInfo.online from the current UI data. It reports true when update has not
            // yet produced a baseInfo or when the flag is absent.
            val baseInfo = (getUiMainModelFlow().value).data.getJSONObject("baseInfo")
            return baseInfo?.getBoolean("online") ?: true
        }

    /**
     * Resolves a menu item's url and then navigates. Query values written as ${key} or
     * ${outer.inner} are replaced from baseInfo. A native: prefix routes through the router with
     * ids, the item and baseInfo attached; an http url opens the webview route after host
     * rewriting. Urls with neither prefix do nothing.
     */
    open fun nav(url:String, data:JSONObject){
        var newUrl = url

        // When the item has a clickAction, it is logged and used as the analytics event name.
        if (data.getString("clickAction") != null) {
            Logger.info(TAG, "clickAction:${data.getString("clickAction")}")

            val value =data.getString("clickAction")
            Mobclicker.onEvent(value)

        }

        Logger.info(TAG, "url:$url:data:${data.toJSONString()}")
        // Substitution runs only when the url contains $ and ? is not its last character. newUrl
        // is cut back to everything up to and including ?, and the query is rebuilt from scratch.
        if (url.contains("$")) {
            if (url.indexOf("?") < url.length - 1) {
                newUrl = url.substring(0, url.indexOf("?") + 1)

                val uri = Uri.parse(url);
                val names = uri.queryParameterNames;
                for ((index,p) in names.withIndex()) {
                    val value = uri.getQueryParameter(p);
                    // The whole value must be ${...} with no whitespace inside. For example,
                    // ${group.id} strips to group.id and reads baseInfo.group.id, while
                    // ${deviceId} reads baseInfo.deviceId. Only parameters whose value matches are
                    // appended again, so literal query parameters are left out of newUrl.
                    if (value != null && value.matches("\\$\\{\\S+\\}".toRegex())) {
                        var param = value.substring(2, value.length - 1)
                        var paramValue = ""
                        // Only the first two dot segments are used: a.b.c reads baseInfo.a.b. A
                        // missing object or value becomes an empty string.
                        if (param.contains(".")) {
                            val paras = param.split(".")
                            val key1 = paras[0]
                            val key2 = paras[1]
                            paramValue = getUiMainModelFlow().value.data.getJSONObject("baseInfo")?.getJSONObject(key1)?.getString(key2)?:""
                        } else {
                            paramValue = getUiMainModelFlow().value.data.getJSONObject("baseInfo")?.getString(param)?:""
                        }

                        // The first parameter name gets no & because newUrl already ends with ?.
                        if (index == 0) {
                            newUrl = "${newUrl}$p=${paramValue}"
                        } else {
                            newUrl = "${newUrl}&$p=${paramValue}"
                        }
                    }
                }
            }
        }

        Logger.info(TAG, "newUrl:$newUrl")

        if (newUrl.startsWith("native:")) {
            // native: is 7 characters long, and the rest is treated as a route path with a query.
            // The query parameters are read from the parsed uri before the query is cut off the
            // path string used for the route.
            var uriString = newUrl.substring(7, newUrl.length);
            val parsedUri = Uri.parse(uriString);
            if (newUrl.contains("?")) {
                uriString = uriString.substring(0, uriString.indexOf("?"));
            }

            val res = ARouter.getInstance().build(uriString)

            // Each query parameter is passed as a string extra under its own name.
            for (p in parsedUri.queryParameterNames) {
                res.withString(p, parsedUri.getQueryParameter(p));
            }
            // The fixed extras are put after the query ones, so a query parameter named deviceId,
            // iotId, share or device is replaced by them. share carries DeviceUtil's ownership
            // result for device.
            res.withString("deviceId", deviceId).withBoolean("share", DeviceUtil.isDeviceOwned(device)).withString("iotId", iotId).withString("device", device?.toJSONString()?:"")
            // The target receives data holding baseInfo (an empty object before any update) and
            // the tapped item as itemInfo.
            val dataToSend = JSONObject()
            dataToSend["baseInfo"] = getUiMainModelFlow().value.data.getJSONObject("baseInfo")?:JSONObject()
            dataToSend["itemInfo"] = data
            res.withSerializable("data", dataToSend)
            // Navigates from the application context with a callback whose handlers are all empty,
            // so a lost or interrupted route produces no feedback here.
            res.navigation(GlobalConfig.application, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {}

                override fun onLost(postcard: Postcard?) {}

                override fun onArrival(postcard: Postcard?) {}

                override fun onInterrupt(postcard: Postcard?) {}
            })

        } else if (newUrl.startsWith("http")) {
            // A url containing these markers has its scheme and host replaced by the matching host
            // of the current environment.
            if (newUrl.contains("mall-cn")) {
                newUrl = replaceHost(newUrl, EnvUtils.getCurrentEnv().MALLHost);
            }

            if (newUrl.contains("app-cn")) {
                newUrl = replaceHost(newUrl, EnvUtils.getCurrentEnv().h5Host);
            }

            // Web pages open through the /webview/activity route, with the final url in the uri
            // extra.
            ARouter.getInstance().build("/webview/activity").withString("uri", newUrl).navigation();
        }
    }

    private fun replaceHost(originUrl: String, currentHost: String): String {
        var originUrl = originUrl
        try {
            val uri: Uri = Uri.parse(originUrl)
            originUrl = originUrl.replace(uri.getScheme().toString() + "://" + uri.getHost(), currentHost, false)
        } catch (e: java.lang.Exception) {
        }
        return originUrl
    }

    /**
     * Handles a tap on a switch item. The item's current switch value decides the value written:
     * "open" writes 0 and anything else writes 1. Nothing happens unless the item has switch and a
     * deviceLocalProperty.switchSection with a devicePropertyKey.
     */
    open fun updateProperty(property:JSONObject){
        val `switch` = property.getString("switch")

        // The analytics event is named by the switch value, but it is only sent when the item also
        // has a clickAction.
        if (property.getString("clickAction") != null) {
            Mobclicker.onEvent(`switch`)
        }

        val baseInfo = getUiMainModelFlow().value.data.getJSONObject("baseInfo")
        // online is read now, before the coroutine starts, and is passed unchanged to the rebuild
        // after the write.
        val online = baseInfo?.getBoolean("online") ?: true

        if (`switch` != null) {
            val deviceLocalProperty = property.getJSONObject("deviceLocalProperty")
            if (deviceLocalProperty != null) {
                val switchSection = deviceLocalProperty.getJSONObject("switchSection")
                if (switchSection != null) {
                    val key = switchSection.getString("devicePropertyKey")
                    if (key != null) {
                        getUiMainModelFlow().update {
                            it.copy(isLoading = true)
                        }
                        viewModelScope.launch {
                            val value =  if (TextUtils.equals(`switch`, "open")) 0 else 1
                            val resp = ipcDeviceService.updateDeviceProperties(iotId, hashMapOf(key to value))

                            // On failure a toast is shown and loading is cleared, and the
                            // published data stays as it was.
                            if(!resp.success){
                                Toasts.showToast(string(R.string.device_setting_update_property_fail))
                                getUiMainModelFlow().update {
                                    it.copy(isLoading = false)
                                }
                                return@launch
                            }

                            // The ids come from baseInfo and the result is an empty object. This
                            // view model's own subscriber therefore also receives the event: it
                            // merges nothing, rebuilds, and starts refreshData when the deviceId
                            // matches.
                            val groupId = getUiMainModelFlow().value.data.getJSONObject("baseInfo")?.getJSONObject("group")?.getString("id") ?: ""
                            val deviceId = getUiMainModelFlow().value.data.getJSONObject("baseInfo")?.getString("deviceId") ?: ""
                            EventBus.getDefault().post(UpdateDevicePropertiesWithNameEvent(groupId, deviceId, JSONObject()))

                            //更新了属性后，刷新设置页的UI
                            val tmpDevicePropertiesResult = ipcDeviceService.getDevicePropertiesFromCacheFirst(iotId)
                            // update copies deviceSettingResult by serializing it, so this rebuild
                            // does not alter the stored response.
                            update(
                                tmpDevicePropertiesResult,
                                deviceSettingResult!!,
                                online, cloudPlanOpen
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Any RefreshDevicePropertiesEventInSettings, whatever device it concerns, restarts the full
     * fetch.
     */
    @Subscribe
    fun subscribeRefreshPropertiesEvent(event: RefreshDevicePropertiesEventInSettings) {
        refreshData()
    }

    @Subscribe
    fun subscribeUpdateDevicePropertiesEvent(event: UpdateDevicePropertiesWithNameEvent) {
        Logger.info(TAG, "uiMainModel:${getUiMainModelFlow().value.data.toJSONString()}}")

        // online comes from the current UI data rather than the device record, so the value set by
        // the previous update is kept.
        val baseInfo = getUiMainModelFlow().value.data.getJSONObject("baseInfo")
        val online = baseInfo?.getBoolean("online") ?: true

        if (TextUtils.equals(deviceId, event.deviceId)) {
            Logger.info(TAG, "updateDevicePropertiesEvent:deviceId:${event.deviceId}:data:${event.result.toJSONString()}")
            // If no fetch has finished yet, deviceSettingResult is null and only the refetch below
            // runs.
            deviceSettingResult?.let {
                val baseInfoOriginal = it.data.getJSONObject("baseInfo")
                if (baseInfoOriginal != null) {
                    val baseInfoNew = event.result.getJSONObject("baseInfo")
                    if (baseInfoNew != null) {
                        for (key in baseInfoNew.keys) {
                            if (baseInfoNew[key] != null) {
                                baseInfoOriginal[key] = baseInfoNew[key]
                            }
                        }
                    }
                }

                viewModelScope.launch {
                    ipcDeviceService.getDevicePropertiesFromCacheFirst(iotId)
                    val tmpDevicePropertiesResult = ipcDeviceService.getDevicePropertiesFromCacheFirst(iotId)
                    update(
                        tmpDevicePropertiesResult,
                        deviceSettingResult!!,
                        online, cloudPlanOpen
                    )
                }
            }

            refreshData()
        }
    }

    /**
     * A second pass over the filtered layout that fills each item's display fields from the values
     * update put onto it. Each item follows the first case that applies: switchSection, then
     * rangeSection, then cloudProperty, then the other deviceLocalProperty sections. Items with
     * none of these keep their own desc.
     */
    private fun updateMenuDescAndSwitch(data: JSONObject) {
        val config = data["config"]
        if (config is List<*>) {
            for (i in config.filterIsInstance<JSONObject>()) {
                val menuItems = i.getJSONArray("menuItems") ?: JSONArray()

                for (j in menuItems.filterIsInstance<JSONObject>()) {
                    val cloudProperty = j.getString("cloudProperty")
                    val deviceLocalProperty = j.getJSONObject("deviceLocalProperty")
                    val devicePropertyValue = j.getString("devicePropertyValue")
                    val devicePropertyNumValue = j.getString("devicePropertyNumValue")
                    val devicePropertyStatusValue = j.getString("devicePropertyStatusValue")
                    val devicePropertySwitchValue = j.getString("devicePropertySwitchValue")
                    val devicePropertyRangeValue = j.getString("devicePropertyRangeValue")

                    val switchSection = deviceLocalProperty?.getJSONObject("switchSection")
                    val operation = j.getString("operation")
                    val formatTxt = j.getString("formatTxt")?:j.getString("formatTxt2")
                    val rangeSection = deviceLocalProperty?.getJSONObject("rangeSection")

                    if (switchSection != null) {
                        // The switch section maps raw values to labels, and a value with no entry
                        // shows as close. For example, an entry "1":"open" with value "1" sets
                        // switch to open.
                        val theSwitch = switchSection.getString(devicePropertySwitchValue) ?: "close"
                        j["switch"] = theSwitch
                        // itemKey is filled only when the layout item has none, and it is taken
                        // from the section's deviceLocalProperty field.
                        if (null == j["itemKey"]) j["itemKey"] = switchSection.getString("deviceLocalProperty")
                    } else if (rangeSection != null) {
                        j["itemKet"] = rangeSection.getString("deviceLocalProperty")
                        // Keys are sorted by their integer, in descending order, non-numeric keys
                        // last. The first key whose integer is not above the value supplies desc,
                        // e.g. keys "0","5","10" with value "12" pick "10". Non-numeric keys or
                        // values are logged and skipped.
                        for (c in rangeSection.keys.sortedByDescending { it.toIntOrNull() }){
                            try {
                                // An empty or non-numeric range value makes toInt throw for every
                                // key, so desc stays unset.
                                if(devicePropertyRangeValue.toInt()>=c.toInt()){
                                    j["desc"] = rangeSection[c]
                                    break
                                }
                            }catch (e:java.lang.Exception){
                                Logger.info(TAG, "fetchDeviceSettingConfig:exception:${e.message}")
                            }
                        }
                    } else if (cloudProperty != null) {
                        // cloudProperty names a field of baseInfo, and this branch requires
                        // baseInfo to be present. A string value is shown directly, and an object
                        // shows its name.
                        val property = data.getJSONObject("baseInfo")!!.get(cloudProperty)
                        if (property is String) {
                            j["desc"] = property
                        } else if (property is JSONObject) {
                            j["desc"] = property["name"]
                        }
                    } else if (deviceLocalProperty != null) {
                        // A status label wins when one exists for the value. Otherwise the numeric
                        // value, or failing that the plain value, is converted and formatted. For
                        // example, devicePropertyNumValue "55" with operation "/10" and formatTxt
                        // "%s%%" gives "5%".
                        if ((devicePropertyStatusValue != null) && (deviceLocalProperty.getJSONObject("statusSection")[devicePropertyStatusValue] != null)) {
                            j["desc"] = deviceLocalProperty.getJSONObject("statusSection")?.getString(devicePropertyStatusValue)
                        } else if (devicePropertyNumValue != null) {
                            j["desc"] = convert(devicePropertyNumValue, operation)
                            format(formatTxt, j)
                        } else if (devicePropertyValue != null) {
                            j["desc"] = convert(devicePropertyValue, operation)
                            format(formatTxt, j)
                        } else {
                            j["desc"] = ""
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads operation as one operator character (/ + * -) followed by an integer. For example,
     * "255" with "/10" gives "25" by integer division. A null operation or an unknown operator
     * returns desc unchanged; a non-integer value, an empty operation or a division by zero throws
     * inside the try and also falls back to desc.
     */
    private fun convert(desc: String, operation: String?): String {
        try {
            operation?.let {
                //operation:/10
                val operator = operation[0] // the first one is the operator
                val value = operation.substring(1, operation.length)
                var result = desc
                if (operator == '/') {
                    result = "${desc.toInt() / value.toInt()}"
                } else if (operator == '+') {
                    result = "${desc.toInt() + value.toInt()}"
                } else if (operator == '*') {
                    result = "${desc.toInt() * value.toInt()}"
                } else if (operator == '-') {
                    result = "${desc.toInt() - value.toInt()}"
                }

                return result
            }
        } catch (e: Exception) {
            Logger.info(TAG, "excep:${Log.getStackTraceString(e)}")
        }

        return desc
    }

    /**
     * Formats only a non-empty desc, using formatTxt as the pattern and desc as the single
     * argument. A bad pattern is logged and desc is kept.
     */
    private fun format(formatTxt: String?, item: JSONObject) {
        if (formatTxt != null && !TextUtils.isEmpty(item["desc"] as String?)) {
            try {
                item["desc"] = String.format(formatTxt, item["desc"])
            } catch (e: Exception) {
                Logger.info(TAG, "format excep:${e.message}")
            }
        }
    }

    /**
     * True when the key holds a non-empty string. A missing key counts as empty.
     */
    private fun isNotEmpty(j: JSONObject, key: String): Boolean {
        return !TextUtils.isEmpty(j.getString(key))
    }

    /**
     * Sets loading, then starts the fetch in a new coroutine and returns at once, so a caller's
     * launch completes before the data arrives. The SupervisorJob() passed in the context becomes
     * this coroutine's parent instead of the scope's job.
     */
    open suspend fun fetchDeviceSettingConfig(withLoading: Boolean = true) {
        getUiMainModelFlow().update {
            it.copy(isLoading = withLoading)
        }

        viewModelScope.launch(SupervisorJob()) {

            // The raw response is stored before update runs, so later property events can rebuild
            // from it without fetching again.
            val deviceSettingResultTmp = fetchRemoteDeviceSettingConfig(configType = configType)
            deviceSettingResult = deviceSettingResultTmp
            val tmpDevicePropertiesResult = ipcDeviceService.getDevicePropertiesFromCacheFirst(iotId)

            // online comes from the device record given at construction, so each fetch resets
            // baseInfo.online to that record's status.
            update(
                tmpDevicePropertiesResult,
                deviceSettingResult!!,
                GroupListUtils.parseOnline(device),
                cloudPlanOpen
            )
        }
    }

    /**
     * Builds the screen model in stages: copy the layout, reduce properties to plain values,
     * annotate items, drop items, set online and sleep, fill descs, apply filters, then publish.
     * An exception at any stage is logged, and the previously published data stays.
     */
    fun update(devicePropertiesResult: IotResponse, deviceSettingResultTmp: NetResult<JSONObject>, online: Boolean, cloudPlanOpen: Boolean = true){
        try {
            //update ui status, then ui show final result

            val deviceSettingResult = JSON.parseObject(JSON.toJSONString(deviceSettingResultTmp), NetResult::class.java)
            // Loading is cleared before the rebuild, so it is off even if a later step throws. The
            // copy above serializes and reparses the response, so the edits below never reach the
            // stored deviceSettingResult.
            getUiMainModelFlow().update {
                it.copy(isLoading = false)
            }

            //2.update deviceSetting
            val deviceValue =
                (devicePropertiesResult.data ?: JSONObject()) as JSONObject

            // Property entries shaped like {"value": ...} are reduced to their value as a string;
            // for example, {"WorkMode":{"value":1}} becomes {"WorkMode":"1"}. Entries that are not
            // objects are skipped.
            val resultValueJSON = JSONObject()  // key - value :value从属性接口数据获取
            for (key in deviceValue.keys) {
                val jsonObj = deviceValue[key]
                if (jsonObj is JSONObject) {
                    resultValueJSON[key] = jsonObj.getString("value")
                }
            }

            val data = (deviceSettingResult.data as JSONObject?) ?: JSONObject()
            // The layout arrives as a JSON string under data.config.config and is parsed into an
            // array; a missing string gives an empty layout. Entries that are not objects are
            // dropped, and the original config key is removed from data.
            val originConfigStr = (deviceSettingResult.data as JSONObject?)?.getJSONObject("config")?.getString("config")

            val parsedConfig = JSON.parseArray(originConfigStr ?: "[]")
            val config = parsedConfig.filterIsInstance<JSONObject>()
            data.remove("config")

            /**
             *  resultJSON {
             *   "config": [{
             *             "menuItems": [{
             *                      "deviceLocalProperty": "DeviceLocal",
             *                      "title": "hello"
             *             }]
             *            }]
             *     }
             */
            for (i in config) {
                val menuItems = i.getJSONArray("menuItems") ?: JSONArray()
                for (j in menuItems) {
                    if (j is JSONObject) {
                        // Each item with a deviceLocalProperty gets the current values its
                        // sections point to, written onto the item: devicePropertyNumValue,
                        // devicePropertyStatusValue, devicePropertySwitchValue,
                        // devicePropertyRangeValue and devicePropertyValue. A missing property
                        // becomes an empty string, except the range value, which stays null.
                        if (j.getJSONObject("deviceLocalProperty") != null) {
                            val deviceLocalProperty = j.getJSONObject("deviceLocalProperty")
                            val devicePropertyKey =deviceLocalProperty.getString("devicePropertyKey")
                            val devicePropertyValue = resultValueJSON.getString(devicePropertyKey?:"")?:""
                            /**
                             * deviceLocalProperty:{"valueSection":{"type":"string","devicePropertyKey":""},"statusSection":{"type":"string","0":"安心模式","1":"在家模式","2":"关闭监控","3":"暂离模式","100":"隐私模式"},"devicePropertyKey":"WorkMode","deviceLocalProperty":"DeviceLocal"}
                             */
                            val valueSection =
                                deviceLocalProperty.getJSONObject("valueSection")
                            val statusSection =
                                deviceLocalProperty.getJSONObject("statusSection")

                            val switchSection = deviceLocalProperty.getJSONObject("switchSection")
                            val rangeSection = deviceLocalProperty.getJSONObject("rangeSection")

                            var numberValue = ""
                            var statusValue = ""
                            var switchValue = ""
                            var rangeValue: String? = ""
                            if (valueSection != null) {
                                val valueSectionKey =
                                    valueSection.getString("devicePropertyKey")

                                // 在result中不存在时，给一个默认值
                                numberValue = resultValueJSON.getString(valueSectionKey)?:""
                                j["devicePropertyNumValue"] = numberValue
                            }
                            if (statusSection != null) {
                                val statusSectionKey = statusSection.getString("devicePropertyKey")

                                statusValue = resultValueJSON.getString(statusSectionKey)?:""
                                j["devicePropertyStatusValue"] = statusValue
                            }

                            if (switchSection != null) {
                                val switchSectionKey = switchSection.getString("devicePropertyKey")

                                switchValue = resultValueJSON.getString(switchSectionKey)?:""
                                j["devicePropertySwitchValue"] = switchValue
                            }

                            if (rangeSection != null) {
                                val rangeSectionKey = rangeSection.getString("devicePropertyKey")

                                rangeValue = resultValueJSON.getString(rangeSectionKey)
                                j["devicePropertyRangeValue"] = rangeValue
                            }

                            j["devicePropertyValue"] = devicePropertyValue
                        }
                    }
                }
            }

            // Items gated by appVersion are dropped first. A deviceLocalProperty item is then
            // dropped when all five value fields are empty, for example when none of its keys
            // appear in the property map. Groups left with no items are removed.
            var resultConfig = ArrayList<JSONObject>()

            for (i in config) {
                var menuItems = i.getJSONArray("menuItems") ?: JSONArray()
                val ms = ArrayList<JSONObject>()
                for (j in menuItems.filterIsInstance<JSONObject>()) {
                    if(!checkAppVersion(j))continue

                    //filter  empty desc
                    if (null != j.getJSONObject("deviceLocalProperty") && !isNotEmpty(j, "devicePropertyValue") && !isNotEmpty(j,"devicePropertyNumValue") && !isNotEmpty(j,"devicePropertyStatusValue") && !isNotEmpty(j,"devicePropertySwitchValue") && !isNotEmpty(j,"devicePropertyRangeValue")) {
                        continue
                    }
                    ms += j
                }

                if(ms.isNotEmpty()) {
                    i["menuItems"] = JSONArray(ms as List<Any>)
                }
                if(ms.isNotEmpty()) {
                    resultConfig += i
                }


            }

            data["config"] = resultConfig

            //update device online here
            val baseInfo = data["baseInfo"] as JSONObject?
            baseInfo?.let {
                baseInfo.put("online", online)
                baseInfo.put("sleep", TextUtils.equals(resultValueJSON.getString("DeviceSleepSwitch"), "1"))
            }

            //update desc here
            updateMenuDescAndSwitch(data)

            // Descs are filled before filtering, so filterMenuItems sees items that already have
            // switch and desc set. Its removals are the last change before data is published.
            filterMenuItems(data, resultValueJSON, online, cloudPlanOpen)

            getUiMainModelFlow().update {
                it.copy(data = data)
            }
        }catch (e:Exception){
            Logger.info(TAG, "fetchDeviceSettingConfig:exception:${e.message}")
        }
    }

    /**
     *      * only the owner can get the device info
     */
    open fun filterMenuItems(data: JSONObject, properties: JSONObject, online: Boolean = true, cloudPlanOpen:Boolean = true){
        //设备离线或休眠时，仅保留SystemInfo
        if (!online || TextUtils.equals(properties.getString("DeviceSleepSwitch"), "1")) {
            // When the device is offline or asleep, only SystemInfo items are kept, and the rules
            // below still run on what remains.
            filterItemKey(data, "SystemInfo")
        }

        //人体检测和移动侦测都关闭时，隐藏灵敏度
        if (TextUtils.equals(properties.getString("PeopleDetectEnable"), "0") && TextUtils.equals(properties.getString("MotionDetectSwitch"), "0")) {
            // The rules add up. DetectorSettingV3 is removed if any of three conditions holds:
            // both detections are off, neither PirStatus nor MD7600Status is reported, or WorkMode
            // is 2 or 3.
            filterNotItemKey(data, "DetectorSettingV3")
        }

        //无PirStatus且无MD7600Status时隐藏人体灵敏度
        if (TextUtils.equals(properties.getString("PirStatus"), null) && TextUtils.equals(properties.getString("MD7600Status"), null)) {
            filterNotItemKey(data, "DetectorSettingV3")
        }

        //当前为暂离和关闭时，隐藏人体灵敏度
        if (TextUtils.equals(properties.getString("WorkMode"), "2") || TextUtils.equals(properties.getString("WorkMode"), "3")) {
            filterNotItemKey(data, "DetectorSettingV3")
        }

        //filter Alarm time here
        if (!cloudPlanOpen) {
            filterNotItemKey(data, "AlarmTime")
        }

        //非安心模式时，隐藏预录
        if (properties.getIntValue("WorkMode") != 0) {
            // getIntValue treats a missing WorkMode as 0, so without that property PreRoll and
            // AlarmGapTime are kept.
            filterNotItemKey(data, "PreRoll")
        }
        //报警间隔，仅在安心、关闭模式下生效

        if (properties.getIntValue("WorkMode") != 2 && properties.getIntValue("WorkMode") != 0) {
            filterNotItemKey(data,"AlarmGapTime")
        }

        //在家模式时，隐藏MD7600Status
        if(properties.getIntValue("WorkMode") == 1){
            filterNotItemKey(data,"MD7600Status")
        }

        //非设备拥有者时，隐藏分享、云存储等项
        val baseInfo10 = data.getJSONObject("baseInfo")
        // When owned reads as 0, the share, cloud package, cloud switch, call, alarm time and shop
        // items are removed.
        if (baseInfo10.safeGetInt("owned") == 0) {
            filterNotItemKey(data, "DeviceShare")
            filterNotItemKey(data, "CloudPackage")
            filterNotItemKey(data, "CloudSwitch")
            filterNotItemKey(data, "OnceCallSwitch")
            filterNotItemKey(data, "AlarmTime")
            filterNotItemKey(data, "Shop")
        }
    }

    //keeps only the menu items with the given itemKey
    private fun filterItemKey(data: JSONObject, itemKey: String) {
        // Groups whose items all fail the match are dropped, so after a SystemInfo filter only
        // groups containing that item remain. Items without an itemKey never match.
        val config = data.getJSONArray("config")
        val resultConfig = ArrayList<JSONObject>()
        for (i in config.filterIsInstance<JSONObject>()) {
            val menuItems = i.getJSONArray("menuItems")
            val ms = ArrayList<JSONObject>()
            for(j in menuItems.filterIsInstance<JSONObject>()){
                if (TextUtils.equals(j.getString("itemKey"), itemKey)) {
                    ms.add(j)
                }
            }

            if(ms.isNotEmpty()) {
                i["menuItems"] = JSONArray( ms as List<Any>)
            }
            if(ms.isNotEmpty()) {
                resultConfig += i
            }
        }
        data["config"] = resultConfig
    }

    /**
     * Removes every item with this itemKey from every group and drops groups that end up empty.
     * Items without an itemKey are always kept.
     */
    fun filterNotItemKey(data: JSONObject, itemKey: String){
        val config = data.getJSONArray("config")
        val resultConfig = ArrayList<JSONObject>()
        for (i in config.filterIsInstance<JSONObject>()) {
            val menuItems = i.getJSONArray("menuItems")
            val ms = ArrayList<JSONObject>()
            for(j in menuItems.filterIsInstance<JSONObject>()){
                if (!TextUtils.equals(j.getString("itemKey"), itemKey)) {
                    ms.add(j)
                }
            }

            if(ms.isNotEmpty()) {
                i["menuItems"] = JSONArray(ms as List<Any>)
            }
            if(ms.isNotEmpty()) {
                resultConfig += i
            }
        }
        data["config"] = resultConfig
    }

    /**
     * Refetches without the loading flag on each ON_RESUME, so returning to the screen updates
     * values with isLoading false. The caller has to add the observer to a lifecycle.
     */
    fun getLifeCycleObserver(): LifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModelScope.launch {
                    fetchDeviceSettingConfig(withLoading = false)
                }
            }
            else->{}
        }
    }

    /**
     * Items without appVersion are always shown. Other items are shown only when VersionUtil does
     * not report the running app as lower than appVersion.
     */
    private fun checkAppVersion(item: JSONObject): Boolean {
        val appVersion = item.getString("appVersion");
        if (TextUtils.isEmpty(appVersion)) {
            return true;
        }

        val context = ARouter.getInstance().navigation(AppConfigService::class.java).globalApplicationContext
        val filter = !VersionUtil.isNowLowerVersion(context, appVersion);
        Logger.info(TAG, "filter:$filter");
        return filter

    }

    override fun onCleared() {
        super.onCleared()
        // Matches the registration made in init, so no events reach the handlers after the view
        // model is cleared.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Builds the view model with a non-null device record and passes configType through unchanged.
     */
    class DeviceMainSettingViewModelFactory (private val deviceId:String, private val iotId:String, private val device:JSONObject, private var configType:String) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return DeviceMainSettingViewModel(deviceId, iotId, device, configType) as T
        }
    }
}

/**
 * A top-level public value, so it is visible to other code in the module as well as to this class.
 */
val TAG = "DeviceMainSettingViewModel"

val UNKNOWN = ""

/**
 * Exposes the base class's uiMainModelFlow under this name, and every read and update in this file
 * goes through it.
 */
fun BaseViewModel.getUiMainModelFlow() = uiMainModelFlow

/**
 * A null record also counts as online.
 */
object GroupListUtils {
    /** A device record (as the device list gives it) is online unless its status says 0. */
    fun parseOnline(device: JSONObject?): Boolean = device?.getString("status") != "0"
}
