/*
 * Lets the user move a device to another group and then leaves the screen. The current group id is
 * read from the passed JSON's baseInfo.group.id and handed to DeviceGroup. A selection starts one
 * coroutine that calls vm.addDeviceToGroup. On success the same JSON object is updated in place,
 * posted in an UpdateDevicePropertiesWithNameEvent on EventBus, and back is called.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceGroupVM
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

@Composable
fun DeviceGroupScreen(deviceId: String, data: JSONObject, back: () -> Unit) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val vm = viewModel<DeviceGroupVM>()
        val scope = rememberCoroutineScope()
        // remember keeps the running request's Job across recompositions, so the isActive check
        // can drop taps made while a request is in flight.
        val addJob = remember { mutableStateOf<Job?>(null) }
        // If baseInfo or group is absent, the id falls back to an empty string.
        val groupId = data.getJSONObject("baseInfo")?.getJSONObject("group")?.getString("id") ?: ""
        BackTopBar(titleStr = stringResource(R.string.device_setting_device_position), onBack = back)
        Spacer(modifier = Modifier.height(45.sdp))
        DeviceGroup(groupId = groupId) { selectGroupId, selectGroupName ->
            if (addJob.value?.isActive == true) return@DeviceGroup
            addJob.value = scope.launch {
                val result = vm.addDeviceToGroup(deviceId, selectGroupId)
                // On failure nothing happens: no event is posted and the screen stays open.
                if (result.isSuccess()) {
                    // Write the chosen group back into the device data before broadcasting it
                    EventBus.getDefault().post(
                        UpdateDevicePropertiesWithNameEvent(
                            selectGroupId,
                            deviceId,
                            data.apply {
                                // If baseInfo is missing, nothing is written, but the event is
                                // still posted with the unchanged object.
                                getJSONObject("baseInfo")?.put(
                                    "group", JSONObject().apply {
                                        put("name", selectGroupName)
                                        put("id", selectGroupId)
                                    })
                            }))
                    // back runs after post, so the event is sent before the screen is left.
                    back();
                }
            }
        }
    }
}
