/*
 * Renders a vertical list of event filter options below a thin divider, with one tappable row per
 * entry, and marks the selected entry with a purple check. The composable holds no selection state
 * of its own. The caller passes the selected value and gets taps through the callback, so the
 * check moves only when the caller recomposes with a new select. A preview builds three sample
 * entries and shows the first one as selected.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.sdp
import com.fenberix.main.msg.data.EventFilterType

@Composable
fun EventFilter(
    list: List<EventFilterType>,
    select: EventFilterType,
    callback:(EventFilterType)->Unit
) {

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(
            modifier = Modifier
                .height(1.sdp)
                .fillMaxWidth(1f)
                .background(colorGray)
        )

        // Rows follow the list's order, and an empty list shows only the divider.
        list.forEach {
            Row(
                modifier = Modifier
                    .height(60.sdp)
                    .padding(start = 16.dp, end = 16.dp)
                    .fillMaxWidth()
                    .clickable {
                        // The tapped entry is reported even if it is already selected, and the
                        // caller decides what to do with it.
                        callback(it)
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(text = it.alarmName)
                // The weighted spacer pushes the check icon to the row's end edge.
                Spacer(modifier = Modifier.weight(1f))
                // Selection is matched with ==, so select must equal one of the list's entries for
                // any check to appear.
                if (it == select) {
                    Icon(imageVector = Icons.Filled.Check, contentDescription = null, tint = colorPurple)
                }
            }
        }
    }

}

@Composable
fun PreviewEventFilter() {

    Column(
        modifier = Modifier.background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val list = mutableListOf<EventFilterType>()
        for (i in 0 until 3) {
            EventFilterType().also {
                it.alarmType = i
                it.alarmName = "移动侦测 $i"
                list.add(it)
            }
        }

        // first() is safe here because the loop always adds three entries, and the empty callback
        // means taps change nothing in the preview.
        EventFilter(list, list.first()) {

        }
    }
}
