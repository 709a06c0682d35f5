/*
 * Click handler for one device group chip. The add-group entry opens the add dialog unless the
 * list is full. Any other entry writes its id into the selected group state.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.string
import com.fenberix.core.ui.Toasts

class GroupSelectAction(
    private val index: Int,
    private val deviceGroupsState: State<List<JSONObject>>,
    private val showAddDeviceGroupDialogState: MutableState<Boolean>,
    private val selectGroupIdState: MutableState<String>,
) : Function0<Unit> {
    override fun invoke() {
        // The entry with id "-1" is the "add group" item
        if (deviceGroupsState.value[index].getString("id") == "-1") {
            // The size counts every entry, including the add-group item. With 11 entries, the
            // group limit toast is shown and the dialog stays closed.
            if (deviceGroupsState.value.size >= 11) {
                Toasts.showToast(string(com.mhy.lib_fenrofen_ui.R.string.wifi_bind_max_group_num_tip))
            } else {
                showAddDeviceGroupDialogState.value = true
            }
        } else {
            val id = deviceGroupsState.value[index].getString("id")
            selectGroupIdState.value = id
        }
    }
}
