/*
 * Composable content that draws one Label chip for each entry in the device group list. Each chip
 * shows the entry's groupName and is marked selected when its id equals the selected group id
 * state. Clicking a chip runs a GroupSelectAction built for that index. That action either selects
 * the group or opens the add-group dialog.
 */
package com.fenrofen.bind.component

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.ui.Label

class DeviceGroupChips(
    private val deviceGroupsState: State<List<JSONObject>>,
    private val showAddDeviceGroupDialogState: MutableState<Boolean>,
    private val selectGroupIdState: MutableState<String>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skips the whole body when the changed flags report no change and the composer allows
        // skipping. Otherwise the chips are emitted between optional trace markers.
        if (changed and 0xB == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -265120632,
                    changed,
                    -1,
                    "com.fenrofen.bind.component.FenrofenBindDeviceSuccess.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FenrofenBindDeviceSuccess.kt:269)",
                )
            }
            // Reading the state value here makes this content recompose when the group list
            // changes, and an empty list draws no chips. The click action is remembered with the
            // states and the index as keys, so a recomposition with the same keys reuses the same
            // action object.
            deviceGroupsState.value.indices.forEach { index ->
                Label(
                    modifier =
                        Modifier.clickable(
                            onClick =
                                remember(
                                    deviceGroupsState,
                                    index,
                                    showAddDeviceGroupDialogState,
                                    selectGroupIdState,
                                ) {
                                    GroupSelectAction(
                                        index,
                                        deviceGroupsState,
                                        showAddDeviceGroupDialogState,
                                        selectGroupIdState,
                                    )
                                },
                        ),
                    label = deviceGroupsState.value[index]["groupName"] as String,
                    isSelect = deviceGroupsState.value[index].getString("id") == selectGroupIdState.value,
                )
            }
            // Ends the trace section only when tracing is active, matching the start call above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
