/*
 * Draws the order section of a screen: a clickable section title above a row of three order-status
 * icons, each with a label. MineOrder lays out the title and the row, and passes waitForPayingNum
 * only to the first OrderStatusIndicator. The other two always get 0, so their badges never
 * appear. OrderStatusIndicator stacks an icon, an optional red count badge and a label. A preview
 * draws the section with a count of 11.
 */
package com.fenberix.main.mine.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.main.R

/**
 * With the default arguments the section shows no badge, and a title click does nothing.
 */
@Composable
fun MineOrder(waitForPayingNum: Int = 0, onTitleClick: () -> Unit = {}) {
    Column {
        Box(
            Modifier.padding(
                start = 32.sdp,
                top = 16.sdp,
                end = 32.sdp,
                bottom = 16.sdp
            )
        ) {
            // onTitleClick is wired only to the title, so the three status items below take no
            // clicks.
            MineSectionTitle(
                false,
                title = stringResource(R.string.sm_mine_order_title),
                subTitle = stringResource(R.string.sm_mine_order_sub_title),
                onClick = onTitleClick
            )
        }
        // SpaceEvenly leaves equal gaps between the three indicators and at both edges. Top
        // alignment keeps the icons level even if the labels differ in height.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            OrderStatusIndicator(
                R.drawable.sm_mine_order_wait_to_pay,
                stringResource(R.string.sm_mine_order_desc1), waitForPayingNum
            )
            // The count is fixed at 0, so this item and the next never show a badge.
            OrderStatusIndicator(
                R.drawable.sm_mine_order_pay_complete,
                stringResource(R.string.sm_mine_order_desc2), 0
            )
            OrderStatusIndicator(
                R.drawable.sm_mine_order_cancel,
                stringResource(R.string.sm_mine_order_desc3), 0
            )
        }
        Spacer(modifier = Modifier.height(16.sdp))
    }
}

@Composable
fun OrderStatusIndicator(
    @DrawableRes iconId: Int,
    desc: String, indicatorNum: Int
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box {
            // One value sets both the badge diameter and the padding around the icon. The icon
            // gets 12.5 sdp on each side, so the box is 47 + 25 = 72 sdp wide. The 25 sdp badge at
            // TopEnd then spans 47 to 72 across and 0 to 25 down. Its centre (59.5, 12.5) lands
            // exactly on the icon's top-right corner.
            val sdp = 25.sdp
            Image(
                painter = painterResource(id = iconId),
                contentDescription = null,
                modifier = Modifier
                    .padding(sdp.div(2))
                    .width(47.sdp)
            )
            // Red badge with the count, shown only when there is something to show
            if (indicatorNum > 0) {
                Box(
                    modifier = Modifier
                        .background(Color.Red, CircleShape)
                        .size(sdp)
                        .align(Alignment.TopEnd),
                ) {
                    // The full number is printed, so a count of 11 shows as "11" inside the
                    // circle.
                    Text(
                        text = indicatorNum.toString(),
                        modifier = Modifier.align(Alignment.Center),
                        color = Color.White,
                        style = TextStyle(
                            fontSize = 15.stu,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }

        }
        // The 24 sdp top padding separates the label from the icon box above it.
        Text(
            text = desc,
            modifier = Modifier
                .padding(top = 24.sdp),
            style = descStyle
        )
    }
}

@Preview
@Composable
fun PreviewMineOrderCompose() {
    // A count of 11 makes the first badge visible in the preview, while the other two stay hidden.
    MineOrder(11)
}
