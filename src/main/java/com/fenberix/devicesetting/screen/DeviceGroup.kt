/*
 * Renders device groups from DeviceGroupVM's flows as a scrollable, wrapping set of labels, and
 * highlights the one whose id matches a locally remembered selection. Tapping an ordinary group
 * updates that selection and reports its id and name through selectGroup. Tapping the entry with
 * id "-1" opens an add-group dialog instead. A loading indicator is drawn on top while loadingFlow
 * is true.
 */
package com.fenberix.devicesetting.screen

import android.text.TextUtils
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.FlowLayout
import com.fenberix.core.ui.Label
import com.fenberix.core.ui.Loading
import com.fenberix.core.ui.NORMAL_HORIZONTAL_PADDING
import com.fenberix.core.ui.ShowAddGroupDialog
import com.fenberix.core.ui.Toasts
import com.fenberix.devicesetting.viewmodel.DeviceGroupVM
import kotlinx.coroutines.launch

// 展示设备分组目录
@Composable
fun DeviceGroup(groupId: String, selectGroup: (String, String) -> Unit) {
    // The selection is taken from groupId only on first composition, because remember has no key,
    // so later changes to the groupId argument are ignored.
    var selectGroupId by remember {
        mutableStateOf(groupId)
    }

    val vm: DeviceGroupVM = viewModel()
    val loading by vm.loadingFlow.collectAsState()
    val deviceGroups by vm.deviceGroupFlow.collectAsState()

    var showAddDeviceGroupDialog by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    if (showAddDeviceGroupDialog) {
        ShowAddGroupDialog(cancel = { showAddDeviceGroupDialog = false }, next = {
            val group = deviceGroups.firstOrNull { group -> group.getString("groupName") == it }
            if (group != null) {
                Toasts.showToast(string(R.string.common_device_group_exist))
            } else {
                // The duplicate check runs first, so a blank name that equals an existing one gets
                // the "exists" toast. The regex must match the whole string, so both "" and "   "
                // count as blank. A null name throws at the non-null assertion.
                if (Regex("\\s*").matches(it!!)) {
                    Toasts.showToast(string(R.string.common_device_group_blank))
                    return@ShowAddGroupDialog
                }
                showAddDeviceGroupDialog = false
                // addGroup runs in the composition's coroutine scope, so it is cancelled if this
                // composable leaves the screen.
                coroutineScope.launch {
                    vm.addGroup(it)
                }
            }
        })
    }

    if (loading) {
        Loading()
    }

    FlowLayout(
        modifier = Modifier
            .padding(start = NORMAL_HORIZONTAL_PADDING, top = 8.dp, end = 8.dp)
            .verticalScroll(rememberScrollState()),
        horizontalSpacing = 16.dp,
        verticalSpacing = 8.dp
    ) {
        for (index in deviceGroups.indices) {
            // With no preselected id, a leading add entry becomes the selection and is
            // highlighted.
            if (TextUtils.isEmpty(selectGroupId) && index == 0 && deviceGroups[index].getString("id") == "-1") {
                selectGroupId = deviceGroups[index].getString("id")
            }
            val m = Modifier.clickable {
                // The entry with id "-1" opens the dialog for adding a new group
                if (deviceGroups[index].getString("id") == "-1") {
                    // The size includes the clicked add entry itself, so with one such entry,
                    // adding stops once there are ten real groups.
                    if (deviceGroups.size >= 11) {
                        Toasts.showToast(string(R.string.wifi_bind_max_group_num_tip))
                    } else {
                        showAddDeviceGroupDialog = true
                    }
                } else {
                    selectGroupId = deviceGroups[index].getString("id")
                    // A missing groupName is reported as "" rather than "null".
                    selectGroup(selectGroupId, (deviceGroups[index]["groupName"] ?: "").toString())
                }
            }
            Label(
                modifier = m,
                text = deviceGroups[index].get("groupName") as String,
                select = deviceGroups[index].getString("id") == selectGroupId
            )
        }
    }
}
