package com.fenberix.main

import androidx.compose.runtime.Composable
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject

@Composable
fun MainDeviceTab() {
    // This resolves to this file's own private MainDeviceTabContent, which emits nothing.
    MainDeviceTabContent()
}

@Composable
private fun MainDeviceTabContent() {
}

fun goScanPrepareForBindDevice() {
    ARouter.getInstance().build("/addDevicePopup/activity").navigation()
}

// True as soon as one entry has a device list that is missing or not empty.
private fun isDataNotEmpty(datas: List<JSONObject> = emptyList()):Boolean{
    // An empty or defaulted list returns false.
    datas.forEach {
        val deviceList = it.getJSONArray("deviceList")
        if(!(deviceList!=null&&deviceList.size==0))
        {
            return true
        }
    }
    return false
}
