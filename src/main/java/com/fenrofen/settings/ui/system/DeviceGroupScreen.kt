/*
 * Shows a screen for choosing a device's group, marking the group already stored in the device
 * data, and moves the device through the view model when another group is picked. Each pick starts
 * at most one coroutine at a time, and only a successful call reports the chosen id and name to
 * the caller and then closes the screen.
 */
package com.fenrofen.settings.ui.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alibaba.fastjson.JSONObject
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun DeviceGroupScreen(
    deviceId: String,
    data: JSONObject,
    back: () -> Unit,
    callback: (String, String) -> Unit
) {
    BackHandler(false, back)
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val vm: DeviceGroupVM = viewModel()
        // Reads baseInfo.group.id, and a missing level at any depth falls back to an empty string.
        val usedGroupId = data.getJSONObject("baseInfo")?.getJSONObject("group")?.getString("id")?:""

        BackTopBar(titleStr = stringResource(R.string.device_setting_device_position), onBack = back)

        Spacer(Modifier.height(getSdp(45)))

        val scope = rememberCoroutineScope()
        // Remembered across recompositions, so a tap while a move is still running is ignored
        // rather than sending a second request.
        var moveJob by remember { mutableStateOf<Job?>(null) }
        DeviceGroup(groupId = usedGroupId) { id, name ->
            if (moveJob?.isActive == true) return@DeviceGroup
            moveJob = scope.launch {
                // 修改空间
                val result = vm.addDeviceToGroup(deviceId, id)
                // On failure nothing is reported and the screen stays open, so the user can pick
                // again.
                if(result.isSuccess()) {
                    callback.invoke(id, name)
                    back()
                }
            }
        }
    }
}
