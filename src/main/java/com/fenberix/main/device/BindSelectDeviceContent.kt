/*
 * Lays out a two-column device picker. On the left is a group list built by LazyColumnContent for
 * the selected group index; on the right are the given devices, two per row. Each tile's click
 * action gets the view model, the whole list, the row's start index and the back callback.
 */
package com.fenberix.main.device

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.sdp
import com.fenberix.main.device.vm.BindSelectDeviceViewModel

//左侧分组列表，右侧为所选分组的设备，每行两个
@Composable
internal fun BindSelectDeviceContent(
    host: JSONObject,
    selectGroupIndex: Int,
    model: BindSelectDeviceViewModel,
    selectDatas: List<JSONObject>,
    back: () -> Unit
) {
    ConstraintLayout(Modifier.fillMaxSize()) {
        // One reference per destructured name; the right column is constrained against the left
        // one.
        val (left, right) = createRefs()
        LazyColumn(
            modifier = Modifier.constrainAs(left, StartTopConstraint),
            content = LazyColumnContent(host, selectGroupIndex, model)
        )
        LazyColumn(
            modifier = Modifier.constrainAs(right, LeftAnchoredConstraint(left)),
            verticalArrangement = Arrangement.spacedBy(15.sdp)
        ) {
            // Rounds up, so 5 devices give (5 + 1) / 2 = 3 rows, the last with one tile and a
            // spacer; an empty list gives 0 rows.
            items((selectDatas.size + 1) / 2) { row ->
                val startIndex = row * 2
                Row(horizontalArrangement = Arrangement.spacedBy(15.sdp)) {
                    SelectDeviceItem(
                        modifier = Modifier.weight(1f),
                        device = selectDatas[startIndex],
                        onClick = ScanAtIndexAction(model, selectDatas, startIndex, back)
                    )
                    if (startIndex + 1 < selectDatas.size) {
                        // The right tile passes the same startIndex as the left one; only the type
                        // of its click action differs.
                        SelectDeviceItem(
                            modifier = Modifier.weight(1f),
                            device = selectDatas[startIndex + 1],
                            onClick = ScanAfterIndexAction(model, selectDatas, startIndex, back)
                        )
                    } else {
                        // The weighted spacer keeps a lone last tile at half width instead of
                        // letting it fill the row.
                        Spacer(Modifier.weight(1f))
                    }
                }
            }
        }
    }
}
