package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu

private val topRadius = 40.sdp
private val pageLRPadding = 25.sdp
/**
 * Shows the night modes as a sheet with rounded top corners and a close icon. Picking an item or
 * the icon only calls back; the caller decides what changes. With an empty list only the icon and
 * the bottom gap show.
 */
@Composable
fun BottomSheet(
    list: List<NightModelItem>,
    selectItem: NightModelItem,
    onItemClick: (NightModelItem) -> Unit,
    onClose: () -> Unit = {}
) {

    Column(
        modifier = Modifier
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
            )
            .fillMaxWidth()
    ) {
        // Places the close icon 35.sdp from the top and from the end (the padding of 25.sdp plus
        // 10.sdp).
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = pageLRPadding + 10.sdp, end = pageLRPadding + 10.sdp, bottom = 0.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top

        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = "", modifier = Modifier.clickable {
                onClose()
            })
        }
        // An item is highlighted when it equals selectItem, so the equality of NightModelItem
        // decides the purple title. If none matches, every title stays black.
        list.forEachIndexed { index, nightModelItem ->
            val textColor = if (nightModelItem == selectItem) colorPurple else Color.Black
            Column(
                modifier = Modifier
                    .clickable { onItemClick(nightModelItem) }
                    .background(Color.White)
                    .fillMaxWidth()
                    .padding(top = 31.sdp, bottom = 31.sdp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = nightModelItem.title,
                    modifier = Modifier,
                    color = textColor,
                    fontSize = 34.stu,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(30.sdp))
                Text(
                    text = nightModelItem.desc,
                    modifier = Modifier.padding(horizontal = 60.sdp),
                    color = Color.Gray,
                    fontSize = 28.stu,
                    textAlign = TextAlign.Center
                )
            }

            // Divider between items, not after the last one
            if (index != list.size - 1) {
                // The height is one pixel converted to dp, so the divider stays one physical pixel
                // thick at any screen density.
                Spacer(
                    modifier = Modifier
                        .height(1f.pxToDp)
                        .fillMaxWidth()
                        .background(Color(0xFFE7E7E7))
                )
            }

        }

        Spacer(modifier = Modifier.height(66.sdp))
    }
}
