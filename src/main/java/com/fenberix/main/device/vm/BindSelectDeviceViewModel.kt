/*
 * Loads a device-type catalogue from a bundled JSON asset and exposes it, with the current group
 * selection, through one state flow. On creation refreshData parses the asset, stores the whole
 * object and preselects the first group's device list. setSelectGroupIndex later swaps that list
 * by reading the stored configs, so it relies on refreshData having filled them.
 * goScanPrepareForBindDevice takes one entry from that list and routes to a setup screen by its
 * link type.
 */
package com.fenberix.main.device.vm

import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.constants.FenrofenConstants
import com.fenberix.core.launch.AcmeLauncher
import com.fenberix.core.ui.BaseViewModel
import com.fenberix.core.util.FileUtil
import com.fenberix.lib.Logger

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class BindSelectDeviceViewModel : BaseViewModel() {
    val TAG = "BindSelectDeviceViewModel"

    /**
     * Holds the parsed config, the chosen group index (where -1 means none) and that group's
     * device entries.
     */
    val state = MutableStateFlow(UIPlayerState())

    init {
        refreshData()
    }

    override fun refreshData() {
        (this.setLoading(true))

        // The asset read and parse run inside the launched block; if parsing throws, the error is
        // only logged and state keeps its earlier value.
        AcmeLauncher.launch {
            var jsonStr = FileUtil.readFromAssets(GlobalConfig.application, "YJSDeviceTypesConfig.json")
            try {

                var configs = JSON.parseObject(
                    jsonStr
                )
                this@BindSelectDeviceViewModel.setLoading(false)
                // Two updates are made here: this one stores the new configs and clears any
                // selection, and the next one picks group 0 only when content has an object entry.
                state.update { up ->
                    up.copy(configs = configs, selectGroupIndex = -1, selectDatas = arrayListOf())
                }
                val content = configs.getJSONArray("content")
                if (content != null) {
                    // Non-object entries are dropped, so for content [1, {A}] the group
                    // preselected is {A}.
                    val groups = content.filterIsInstance<JSONObject>()
                    if (groups != null && groups.isNotEmpty()) {
                        val deviceTypes = groups[0].getJSONArray("deviceTypeList")
                        // A group lacking deviceTypeList gives an empty list rather than null.
                        var selectDatas = deviceTypes?.filterIsInstance<JSONObject>() ?: arrayListOf<JSONObject>()
                        state.update { up -> up.copy(selectGroupIndex = 0, selectDatas = selectDatas)  }
                    }
                }
            } catch (e: Throwable) {
                Logger.info(TAG, "throw:" + Log.getStackTraceString(e))
            }

        }
    }

    /**
     * Only these three link types navigate; any other value does nothing. Both FENROFEN types open
     * the same route and differ only in the deviceType extra.
     */
    fun goScanPrepareForBindDevice(device: JSONObject) {

        if (device.getString("defaultLinkType") == "ALI_SOFT_AP") {
            ARouter.getInstance().build("/activityScanner/activity")
                .navigation()
        }
        if (device.getString("defaultLinkType") == "FENROFEN_4G") {
            ARouter.getInstance().build("/fenrofenWifiConfig/activity")
                .withString("deviceType", FenrofenConstants.device4G)
                .withString("devType", device.getString("deviceType"))
                .withString("devModel", device.getString("devModel"))
                .navigation()
        }
        if (device.getString("defaultLinkType") == "FENROFEN_QR") {
            ARouter.getInstance().build("/fenrofenWifiConfig/activity")
                .withString("deviceType", FenrofenConstants.deviceWifi)
                .withString("devType", device.getString("deviceType"))
                .withString("devModel", device.getString("devModel"))
                .navigation()
        }

    }

    /**
     * Indexes the raw content array of the stored configs; an index past its end is still stored
     * but with an empty device list, so 5 on three groups yields selectGroupIndex 5 and no
     * entries.
     */
    fun setSelectGroupIndex(groupIndex: Int) {
        var selectDatas = listOf<JSONObject>()
        var content = state.value.configs.getJSONArray("content")
        if (content.count() > groupIndex) {
            val deviceTypes = content[groupIndex] as JSONObject
            val deviceType = deviceTypes.getJSONArray("deviceTypeList")
            selectDatas = deviceType?.filterIsInstance<JSONObject>() ?: arrayListOf<JSONObject>()
        } else {
            selectDatas = arrayListOf()
        }
        state.update { up -> up.copy(selectGroupIndex = groupIndex, selectDatas = selectDatas) }
    }

    /**
     * The defaults describe the state before any load: an empty config, no group selected and no
     * entries.
     */
    data class UIPlayerState(
        val configs: JSONObject = JSONObject(),
        val selectGroupIndex: Int = -1,
        val selectDatas: List<JSONObject> = arrayListOf()
    )

}
