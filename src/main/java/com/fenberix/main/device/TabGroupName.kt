/*
 * Draws the title of one group tab as a centred column holding the group name. The tab whose index
 * matches the shared selected index gets the darker colour and the larger font. Because every tab
 * reads that same state, changing it restyles all of them.
 */
package com.fenberix.main.device

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.alibaba.fastjson.JSONObject
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.NORMAL_TITLE_FONT

class TabGroupName(
    private val index: Int,
    private val jsonObject: JSONObject,
    private val currentSelectGroupIndex: MutableState<Int>
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // The width stays between 60 and 300 scaled units, and names longer than that end with an
        // ellipsis.
        Column(
            modifier = Modifier
                .padding(horizontal = 21.sdp, vertical = 0.dp)
                .widthIn(min = 60.sdp, max = 300.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = (jsonObject as JSONObject).getString("groupName"),
                color = if (currentSelectGroupIndex.value == index) Color(
                    0xFF3D3A4B
                ) else Color(0xFF9B9DB1),
                fontSize = if (currentSelectGroupIndex.value == index) {
                    BIG_TITLE_FONT
                } else {
                    NORMAL_TITLE_FONT
                },
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
