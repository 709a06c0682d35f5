/*
 * Shows the device tab from a view model's list, loading, error and success flows: a tabbed list,
 * an empty view or an error view, with a loading overlay. The list appears when any entry has a
 * device list that is missing or non-empty, and tab changes go back to the view model as the
 * current page. With no such entry, a successful refresh shows the empty view and a failed load
 * offers a retry.
 */
package com.fenberix.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.appupdate.AppUpdate
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.ui.CommonError
import com.fenberix.core.ui.Loading
import com.fenberix.lib.Logger
import com.fenberix.main.device.DeviceEmpty
import com.fenberix.main.device.DeviceListViewModel
import com.fenberix.main.device.DeviceListWithTab
import kotlinx.coroutines.launch

@Composable
fun MainDeviceTab2() {
    MainDeviceTabContent()
}

@Composable
private fun MainDeviceTabContent() {
    val context = LocalContext.current;
    val deviceViewModel: DeviceListViewModel = viewModel()
    val isLoadFailed by deviceViewModel.error.collectAsState()
    val datatList by deviceViewModel.datas.collectAsStateWithLifecycle()
    val coroutineScope = rememberCoroutineScope()
    val isRefreshing by deviceViewModel.loading.collectAsState()
    Logger.info("MainDeviceTab", "loading:${isRefreshing}")
    val isRefreshSucceed by deviceViewModel.success.collectAsState();
    if (isDataNotEmpty(datatList)) {
        // The page is collected as the list is (while the page is started), so a page set while
        // another page was on top arrives with the list that holds it.
        DeviceListWithTab(deviceViewModel.currentPageFlow.collectAsStateWithLifecycle().value, ::goScanPrepareForBindDevice2, datatList
        ) {
            deviceViewModel.setCurrentPage(it)
        }
    } else {

        // Success is checked first, so when both flags are set the empty view wins over the error.
        if (isRefreshSucceed) {
            DeviceEmpty()
        } else if (isLoadFailed == true) {
            CommonError(Modifier.fillMaxSize(),
                {
                    // The retry calls the update check before the list refresh, in one coroutine.
                    coroutineScope.launch {
                        AppUpdate.checkUpdate(context)
                        deviceViewModel.refresh()
                    }
                },
            )
        }
    }

    // Drawn after whichever branch ran, so it overlays the list, empty or error view.
    if (isRefreshing) Loading()
}

fun goScanPrepareForBindDevice2() {
    ARouter.getInstance().build("/addDevicePopup/activity").navigation()
}

// True as soon as one entry has a device list that is missing or not empty.
private fun isDataNotEmpty(datas: List<JSONObject> = emptyList()):Boolean{
    datas.forEach {
        val deviceList = it.getJSONArray("deviceList")
        // Example: entries with lists [] and absent give false then true, so the result is true;
        // an empty input returns false.
        if(!(deviceList!=null && deviceList.size==0))
        {
            return true
        }
    }
    return false
}
