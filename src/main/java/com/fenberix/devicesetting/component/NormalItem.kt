/*
 * Renders one row of a settings-style list from a fastjson JSONObject. The row shows an optional
 * image, a name with an optional subtitle, and then a description or a switch image, plus an
 * optional arrow. Taps go back to the caller through itemClick (whole row) and switchClick (switch
 * image). Each flag is read from the object on every composition, so changing the object's keys
 * changes what is drawn.
 */
package com.fenberix.devicesetting.component

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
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
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.alibaba.fastjson.JSONObject
import com.fenberix.common.view.colorGray
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.getStringOrEmpty
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.VersionUtil
import com.fenberix.lib.Logger

@Composable
fun NormalItem(
    last: Boolean = true,
    roundedCorner: Dp,
    data: JSONObject, itemClick: (String, JSONObject) -> Unit, switchClick: (JSONObject) -> Unit,
) {

    // IntrinsicSize.Min makes the layout as tall as its content, so the divider can be pinned to
    // the parent's bottom edge without growing the item.
    androidx.constraintlayout.compose.ConstraintLayout(
        Modifier
            .height(IntrinsicSize.Min)
    ) {

        // divider is only constrained when last is false; if it is true, the ref stays unused.
        val (item, divider) = createRefs()
        Row(modifier = Modifier
            .constrainAs(item) {}
            .clip(RoundedCornerShape(roundedCorner))
            .clickable(interactionSource = remember {
                MutableInteractionSource()
            }, indication = ripple(), onClick = {
                // The serial number item copies its value to the clipboard
                if (data.getString("itemKey") == "SerialNo") {
                    // The copy and toast run before the link check, so a SerialNo item that also
                    // has an androidUrl both copies its value and calls itemClick.
                    val clipboardManager =
                        GlobalConfig.application.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(
                        ClipData.newPlainText(
                            null,
                            data.getString("desc")
                        )
                    )
                    // The toast is shown even if desc is null, because copying is not checked.
                    Toasts.showToast(
                        string(com.fenberix.core.R.string.common_copy)
                    )
                }
                data.getJSONObject("linkUrl")?.getString("androidUrl")?.let { url ->
                    if (!TextUtils.isEmpty(url)) {
                        // itemClick fires only when linkUrl is an object with a non-empty
                        // androidUrl; a missing key or a null value stops the chain at the safe
                        // calls.
                        itemClick(url, data)
                    }
                }
            })
            .padding(horizontal = 30.sdp, vertical = 34.sdp),
            verticalAlignment = Alignment.CenterVertically) {
            // When imageUrl is present, a 40.sdp image and a 10.sdp gap come before the text
            // column.
            if (data.getString("imageUrl") != null) {
                AsyncImage(
                    model = data.getString("imageUrl"),
                    contentDescription = null,
                    modifier = Modifier.size(40.sdp),
                    contentScale = ContentScale.Inside
                )
                Spacer(modifier = Modifier.width(10.sdp))
            }
            // With a subtitle, the column takes the spare width and desc keeps its natural size;
            // without one, the weighted Spacer below fills the gap instead.
            Column(
                modifier = if (!TextUtils.isEmpty(data.getString("verticalSubItemName"))) Modifier.weight(
                    1f
                ) else Modifier,
                verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = data.getStringOrEmpty("itemName"),
                    color = Color(0xFF131033),
                    fontSize = SMALL_FONT,
                )
                // Null and "" both count as no subtitle, because TextUtils.isEmpty treats them the
                // same.
                if (!TextUtils.isEmpty(data.getString("verticalSubItemName"))) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = data.getStringOrEmpty("verticalSubItemName"),
                        color = Color(0xFF9B9DB1),
                        fontSize = 12.sp,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            if (TextUtils.isEmpty(data.getString("verticalSubItemName"))) {
                Spacer(modifier = Modifier.weight(1f))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // desc wins over switch: an item with both shows only the text, and switchClick
                // can't be reached.
                if (data.getString("desc") != null) {
                    Text(
                        text = data.getString("desc"),
                        modifier = if (!TextUtils.isEmpty(data.getString("verticalSubItemName"))) Modifier else Modifier.weight(
                            1f
                        ),
                        color = colorGray,
                        fontSize = SMALL_FONT,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                } else if (data.getString("switch") != null) {
                    // Only the exact value "close" picks the closed drawable; any other non-null
                    // value, such as "on", shows the open one.
                    Image(painter = painterResource(
                        if (data.getString("switch") == "close") com.fenberix.core.R.drawable.menu_switch_close else com.fenberix.core.R.drawable.menu_switch_open
                    ),
                        contentDescription = null,
                        modifier = Modifier
                            .width(94.sdp)
                            .height(56.sdp)
                            .clickableWithoutIndication {
                                // This tap has no ripple and goes to switchClick, separate from
                                // the row's own click handler.
                                switchClick(data)
                            })
                }
                // The arrow block checks linkUrl as a string, while the row click reads it as an
                // object, so both forms of the key are used.
                if (data.getString("linkUrl") != null) {
                    Spacer(modifier = Modifier.width(17.sdp))
                    var version: String? = null
                    val url = data.getString("linkUrl")
                    if (url.contains("&appVersion")) {
                        var jsonObject = data.getJSONObject("linkUrl")
                        // If androidUrl is missing, Uri.EMPTY is parsed and getQueryParameter
                        // yields null, which still shows the arrow.
                        version = Uri.parse(
                            jsonObject?.getString("androidUrl") ?: Uri.EMPTY.toString()
                        ).getQueryParameter(
                            "appVersion"
                        )
                    }
                    Logger.info("DeviceGroupItem", "version:" + version)
                    // The arrow is drawn when no version was found, or when
                    // VersionUtil.isNowLowerVersion returns false for it.
                    if (version == null || !VersionUtil.isNowLowerVersion(
                            GlobalConfig.application,
                            version
                        )
                    ) {
                        Icon(
                            ImageVector.vectorResource(com.fenberix.core.R.drawable.sm_angle_right_bracket_icon),
                            "",
                            modifier = Modifier
                                .height(20.sdp)
                                .width(12.sdp),
                            tint = colorGray
                        )
                    }
                } else if (data.getString("switch") == null) {
                    // With no link and no switch, this 32.sdp gap stands in for the arrow's space
                    // on the right edge.
                    Spacer(modifier = Modifier.width(32.sdp))
                }
            }
        }
        // Callers pass last = false for every row except the final one, so a divider appears only
        // between items.
        if (!last) {
            // The 1.sdp line is inset 34.sdp on the left and 32.sdp on the right and drawn at the
            // bottom, over the row's padding area.
            Box(modifier = Modifier
                .constrainAs(divider) {
                    bottom.linkTo(parent.bottom)
                }
                .padding(start = 34.sdp, end = 32.sdp)
                .fillMaxWidth()
                .height(1.sdp)
                .background(Color(0x669B9DB1)))
        }
    }
}
