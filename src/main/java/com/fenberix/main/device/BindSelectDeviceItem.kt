/*
 * Draws one fixed-size row of the left device-model list, labelled from the entry at index. The
 * row equal to selectIndex gets a purple background and white text, and every other row gets white
 * with dark text. A tap sends index to the view model through SelectGroupAction.
 */
package com.fenberix.main.device

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.device.vm.BindSelectDeviceViewModel

//左侧组件Item
@Composable
internal fun BindSelectDeviceItem(
    index: Int,
    selectIndex: Int,
    viewModel: BindSelectDeviceViewModel,
    arrays: List<JSONObject>
) {

    // Only row 0 gets a rounded corner, 20 sdp on its second corner argument. For example, with
    // selectIndex 2, row 0 is white and rounded, and row 2 is purple and square.
    val modifier = Modifier
        .width(200.sdp)
        .height(100.sdp)
        .background(
            if (index == selectIndex) Color(0xFF672AEA) else Color.White,
            if (index == 0) RoundedCornerShape(0.sdp, 20.sdp) else RoundedCornerShape(0.sdp)
        )
        .clickableWithoutIndication(SelectGroupAction(viewModel, index))

    Box(
        modifier,
        contentAlignment = Alignment.Center
    ) {
        // arrays[index] is read directly, so index must lie within arrays.
        Text(
            text = arrays[index].getStringOrEmpty("deviceModelName"),
            color = if (index == selectIndex) Color.White else Color(0xFF3D3A4B),
            textAlign = TextAlign.Center
        )
    }

}
