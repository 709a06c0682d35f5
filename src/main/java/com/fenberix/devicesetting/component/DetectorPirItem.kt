/*
 * Draws one settings row for a detector from a fastjson JSONObject: a title with a help icon, an
 * optional subtitle below it, and on the right either a description text or a switch image.
 * Tapping the row sends the object's "moreInfo" string and the object to itemClick. Tapping the
 * switch sends the object to switchClick. Every value is read from data on each composition, so
 * the row shows whatever the caller's object holds at that time. A thin divider is drawn along the
 * bottom unless the row is the last one.
 */
package com.fenberix.devicesetting.component

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.alibaba.fastjson.JSONObject
import com.fenberix.common.view.colorGray
import com.fenberix.core.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * The keys read from data are "moreInfo", "itemName", "verticalSubItemName", "desc" and "switch".
 * roundedCorner only clips the row, so the ripple follows the rounded shape.
 */
@Composable
fun DetectorPirItem(
    last: Boolean = true,
    roundedCorner: Dp,
    data: JSONObject,
    itemClick: (String, JSONObject) -> Unit,
    switchClick: (JSONObject) -> Unit
) {
    // IntrinsicSize.Min makes the layout as tall as the row, so the divider linked to the parent
    // bottom sits on the row's lower edge and does not add height.
    ConstraintLayout (
        modifier = Modifier.height(IntrinsicSize.Min)
    ) {
        // The root block has no constraints, so the row is placed at the layout's top-start.
        val (root, divider) = createRefs()

        Row(
            modifier = Modifier
                .constrainAs(root) {

                }
                .clip(RoundedCornerShape(roundedCorner))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = {
                        val moreInfo = data.getString("moreInfo")
                        if (moreInfo != null && !TextUtils.isEmpty(moreInfo)) {
                            // This runs only when moreInfo is non-null and non-empty. Otherwise
                            // the click still shows a ripple but calls nothing.
                            itemClick(moreInfo, data)
                        }
                    },
                )
                .padding(start = 30.sdp, end = 30.sdp, top = 34.sdp, bottom = 34.sdp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width the right-hand row does not use,
            // which pushes the description or switch to the end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        data.getString("itemName"),
                        color = Color(0xFF131033),
                        fontSize = SMALL_FONT,
                    )
                    Spacer(Modifier.width(12.sdp))
                    Image(painterResource(id = R.drawable.device_setting_detector_help), contentDescription = null,
                        modifier = Modifier.size(26.sdp))
                }

                // TextUtils.isEmpty is true for both null and "", so the subtitle and its spacer
                // appear only when there is real text.
                if (!TextUtils.isEmpty(data.getString("verticalSubItemName"))) {
                    Spacer(Modifier.height(10.dp))
                    Text(
                        data.getString("verticalSubItemName"),
                        color = Color(0xFF9B9DB1),
                        fontSize = MENU_SMALL_FONT
                    )
                }
            }

            Row(
                modifier = Modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The description wins over the switch. If both keys are set, only the text shows.
                // If neither is set, the right side stays empty.
                if (data.getString("desc") != null) {
                    Text(
                        data.getString("desc"),
                        color = colorGray,
                        fontSize = SMALL_FONT,
                        textAlign = TextAlign.End,
                        modifier = Modifier.weight(1f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                } else if (data.getString("switch") != null) {
                    // Any value other than exactly "close" shows the open drawable, for example
                    // "open" or "1". Tapping calls switchClick without changing data, so the image
                    // changes only when the caller's data changes.
                    Image(
                        painterResource(id = if (data.getString("switch") == "close") R.drawable.menu_switch_close else R.drawable.menu_switch_open),
                        contentDescription = null,
                        modifier = Modifier
                            .width(94.sdp)
                            .height(56.sdp)
                            .clickableWithoutIndication { switchClick(data) }
                    )
                }
            }
        }

        // The divider is inset 34 at the start and 32 at the end and is 1 sdp tall.
        if (!last) {
            Box(modifier = Modifier
                .constrainAs(divider) {
                    bottom.linkTo(parent.bottom)
                }
                .padding(start = 34.sdp, end = 32.sdp)
                .fillMaxWidth()
                .height(1.sdp)
                .background(Color(0x669B9DB1))
            )
        }
    }
}
