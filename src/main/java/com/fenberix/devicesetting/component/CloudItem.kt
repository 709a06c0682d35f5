/*
 * Renders one settings row from a fastjson JSONObject: an optional image, a title with an optional
 * subtitle, and a trailing area that shows a description, a switch image or nothing, followed by a
 * link arrow or a gap. Tapping the row reads linkUrl.androidUrl and passes it, with the whole
 * object, to itemClick. Tapping the switch image passes the object to switchClick, so the caller
 * owns any state change and must supply new data for the row to redraw. When last is false, a
 * divider is drawn along the row's bottom edge.
 */
package com.fenberix.devicesetting.component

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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil.compose.AsyncImage
import com.alibaba.fastjson.JSONObject
import com.fenberix.common.view.colorGray
import com.fenberix.core.R
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.VersionUtil
import com.fenberix.lib.Logger

/**
 * With last left at its default of true, no divider is drawn; roundedCorner only clips the click
 * area and its ripple, since the row has no background.
 */
@Composable
fun CloudItem(
    last: Boolean = true, roundedCorner: Dp,
    data: JSONObject,
    itemClick: (url: String, data: JSONObject) -> Unit,
    switchClick: (data: JSONObject) -> Unit,
) {
    // IntrinsicSize.Min sizes the layout to the row's height, so the divider, linked only to
    // parent.bottom, is drawn over the bottom of the row rather than stacked below it.
    ConstraintLayout(Modifier.height(IntrinsicSize.Min)) {
        val (title, divider) = createRefs()
        Row(
            Modifier
                .constrainAs(title) {

                }
                .clip(RoundedCornerShape(roundedCorner))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = true),
                    onClick = {
                        data.getJSONObject("linkUrl")?.let {
                            // Only a non-empty androidUrl calls itemClick; a missing linkUrl
                            // object, a missing androidUrl or an empty string makes the tap a
                            // no-op, though the ripple still shows.
                            val string = it.getString("androidUrl")
                            if (!TextUtils.isEmpty(string)) {
                                itemClick.invoke(string, data)
                            }
                        }
                    }
                )
                .padding(
                    start = getSdp(30),
                    top = getSdp(34),
                    end = getSdp(30),
                    bottom = getSdp(34)
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no imageUrl, neither the image nor its 10-sdp gap is emitted, so the title
            // starts at the row padding.
            data.getString("imageUrl")?.let {
                AsyncImage(
                    model = data.getString("imageUrl"),
                    contentDescription = null,
                    modifier = Modifier.size(getSdp(40)),
                    contentScale = ContentScale.Inside
                )
                Spacer(modifier = Modifier.width(getSdp(10)))
            }
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Center) {
                Text(
                    text = data.getString("itemName"),
                    color = Color(0xFF131033),
                    fontSize = SMALL_FONT
                )
                // TextUtils.isEmpty treats a missing key and an empty string alike, so the
                // subtitle and its 10-dp gap appear only for a non-empty value.
                if (!TextUtils.isEmpty(data.getString("verticalSubItemName"))) {
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = data.getString("verticalSubItemName"),
                        color = Color(0xFF9B9DB1),
                        fontSize = MENU_SMALL_FONT
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Any desc value, even an empty one, takes priority and hides the switch, because
                // the let block returns Unit and the run branch is skipped.
                data.getString("desc")?.let {
                    Text(
                        text = data.getString("desc"),
                        modifier = Modifier.weight(1f),
                        color = colorGray,
                        fontSize = SMALL_FONT,
                        textAlign = TextAlign.End,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                } ?: run {
                    if (data.getString("switch") != null) {
                        // Only the exact value "close" picks the closed drawable; any other
                        // non-null value, such as "open", shows the open one.
                        val isClose = data.getString("switch") == "close"
                        Image(
                            painter = painterResource(id = if (isClose) R.drawable.menu_switch_close else R.drawable.menu_switch_open),
                            contentDescription = null,
                            modifier = Modifier
                                .width(getSdp(94))
                                .height(getSdp(56))
                                .clickableWithoutIndication {
                                    // The switch has its own click handler with no ripple,
                                    // separate from the row click, and passes the object as is.
                                    switchClick.invoke(data)
                                }
                        )
                    }
                }


                // getString on the nested linkUrl object yields its JSON text, so this only tests
                // that the key is present.
                if (data.getString("linkUrl") != null) {
                    Spacer(modifier = Modifier.width(getSdp(17)))
                    val linkUrl = data.getString("linkUrl")
                    var version: String? = null
                    // The substring test runs on that JSON text, and the version is then read from
                    // androidUrl's query. For example, an androidUrl ending in
                    // "?id=5&appVersion=3.2.0" gives "3.2.0". One ending in "?appVersion=3.2.0"
                    // has no ampersand before the name, so version stays null and the arrow shows.
                    if (linkUrl.contains("&appVersion")) {
                        val parsedUri =
                            Uri.parse(data.getJSONObject("linkUrl").getString("androidUrl"))
                        version = parsedUri.getQueryParameter("appVersion")
                    }
                    Logger.info("DeviceGroupItem", "version:$version")
                    // The arrow is hidden when the link needs a newer app version
                    if (version == null || !VersionUtil.isNowLowerVersion(
                            GlobalConfig.application,
                            version
                        )
                    ) {
                        Icon(
                            ImageVector.vectorResource(id = R.drawable.sm_angle_right_bracket_icon),
                            "",
                            Modifier
                                .height(getSdp(20))
                                .width(getSdp(12)),
                            tint = colorGray
                        )
                    }
                } else {
                    // A row with neither a link nor a switch ends with a fixed 32-sdp gap; a row
                    // with a switch but no link ends at the switch image.
                    if (data.getString("switch") == null) {
                        Spacer(modifier = Modifier.width(getSdp(32)))
                    }
                }
            }
        }
        // The divider is drawn only for rows that are not last, inset 34 sdp from the start and 32
        // sdp from the end.
        if (!last) {
            Box(modifier = Modifier
                .constrainAs(divider) {
                    bottom.linkTo(parent.bottom)
                }
                .padding(start = getSdp(34), end = getSdp(32))
                .fillMaxWidth()
                .height(getSdp(1))
                .background(Color(0x669B9DB1))
            )
        }
    }

}
