/*
 * Compose building blocks for a settings screen: a white rounded card that stacks rows, plus
 * several row layouts (an arrow or switch row, an arrow row that truncates long values, a switch
 * row, a check-icon row and an alarm plan row). The rows hold no state of their own. The caller
 * passes the current value, selection or enable flag and gets back callbacks carrying a route, a
 * flipped boolean or an index, then must recompose with the new value for the visuals to change.
 * All sizes are scaled through getSdp, and the ITEM_TYPE constants pick the trailing widget of
 * SettingNormalItem.
 */
package com.fenrofen.settings.component

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.fenberix.common.view.colorGray
import com.fenberix.core.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.login.view.textStyleBlackBold48

/**
 * These values feed SettingNormalItem's type parameter: 0 shows a switch image and 1 shows the
 * arrow icon, which also makes the whole row clickable. ITEM_TYPE_NONE is never compared against,
 * so any value other than 0 or 1 simply shows no trailing widget.
 */
const val ITEM_TYPE_SWITCH = 0
const val ITEM_TYPE_ARROW = 1
const val ITEM_TYPE_NONE = 2

/**
 * Emits a 30 sdp spacer followed by a 30 sdp side-padded white card whose children stack
 * vertically. Both are emitted into the caller's layout, so the spacer only sits above the card
 * when the caller is a Column.
 */
@Composable
fun SettingGroup(content: @Composable () -> Unit) {
    // The card's 20 sdp corner radius matches the default roundedCorner of SettingNormalItem and
    // SettingNormalItem2, so a row's clipped ripple follows the card's corners.
    val sdp = getSdp(20)
    Spacer(modifier = Modifier.height(getSdp(30)))
    Column(
        modifier = Modifier.padding(start = getSdp(30), end = getSdp(30))
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(sdp)),
            contentAlignment = Alignment.TopStart
        ) {
            Column(modifier = Modifier.fillMaxWidth()) {
                content()
            }
        }
    }
}

/**
 * Builds a 108 sdp row with an optional icon, the name, an optional red dot, tips, subValue and a
 * trailing switch or arrow, followed by a 1 sdp divider. The clickable modifier is always
 * attached, so the ripple shows even when the click callback is not called.
 */
@Composable
fun SettingNormalItem(
    @DrawableRes icon: Int = -1,
    name: String,
    subValue: String = "",
    showDot: Boolean = false,
    onItemClick: (route: String) -> Unit = {},
    onSwitchClick: (route: String, state: Boolean) -> Unit = { _, _ -> },
    roundedCorner: Dp = getSdp(20),
    value: Boolean = false,
    type: Int = ITEM_TYPE_ARROW,
    route: String = "",
    tips: String = "",
    showBottom: Boolean = true,
    canClick: Boolean = false,
    enable: Boolean = true,
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(roundedCorner), )
            .clickable {
                // Whole-row taps reach onItemClick only for arrow rows or when canClick is set,
                // and never when enable is false. For example, with type ITEM_TYPE_SWITCH and
                // canClick false, a row tap does nothing and only the switch image reacts.
                if ((type == ITEM_TYPE_ARROW || canClick) && enable) {
                    onItemClick(route)
                }
            }
            .padding(
                start = getSdp(30), end = getSdp(30)
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(getSdp(108)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The default icon of -1, and also 0, hide both the image and its spacer. The drawable
            // id itself is handed to Coil as the model.
            if (icon > 0) {
                AsyncImage(
                    modifier = Modifier.size(getSdp(40)),
                    model = icon,
                    contentDescription = null,
                    contentScale = ContentScale.Inside
                )
                Spacer(modifier = Modifier.width(getSdp(16)))
            }
            Text(text = name, color = Color(0xFF131033), fontSize = SMALL_FONT)
            if (showDot) {
                Box(
                    modifier = Modifier
                        .padding(6.dp)
                        .size(6.dp)
                        .background(color = Color.Red, shape = CircleShape)
                )
            }
            // This weighted spacer takes up all the leftover width, pushing tips, subValue and the
            // trailing widget to the right edge.
            Spacer(modifier = Modifier.weight(1f))
            if (tips.isNotEmpty()) {
                Text(text = tips, color = Color(0xAA131033), fontSize = SMALL_FONT)
            }
            if (subValue.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(start = getSdp(10), end = getSdp(34)),
                    text = subValue,
                    color = Color(0xAA131033),
                    fontSize = SMALL_FONT
                )
            }
            // When enable is false, the switch and arrow are not drawn at all, so the switch
            // cannot be toggled. The name, tips and subValue still show.
            if (enable) {
                if (type == ITEM_TYPE_SWITCH) {
                    Image(
                        modifier = Modifier
                            .width(getSdp(94))
                            .height(37.8.dp)
                            .clickableWithoutIndication {
                                // The switch reports the inverted value, but the image only flips
                                // after the caller passes the new value back in.
                                onSwitchClick(route, !value)
                            },
                        painter = painterResource(
                            id = if (value) R.drawable.menu_switch_open else R.drawable.menu_switch_close
                        ),
                        contentDescription = null
                    )
                } else if (type == ITEM_TYPE_ARROW) {
                    Icon(
                        modifier = Modifier
                            .height(getSdp(20))
                            .width(getSdp(12)),
                        tint = colorGray,
                        imageVector = ImageVector.vectorResource(id = R.drawable.sm_angle_right_bracket_icon),
                        contentDescription = "desc"
                    )
                }
            }
        }
        // When an icon is shown, the divider is indented 56 sdp, which is the 40 sdp icon plus the
        // 16 sdp spacer, so it starts under the name. With showBottom false it is painted white
        // instead of being removed, so every row keeps the same 109 sdp height.
        Box(
            modifier = Modifier
                .padding(start = if (icon > 0) getSdp(56) else getSdp(0))
                .fillMaxWidth()
                .height(getSdp(1))
                .background(if (showBottom) Color(0x669B9DB1) else Color.White)
        )
    }
}

/**
 * An arrow-only variant with no icon or switch. Taps are gated by enable alone, and the arrow is
 * hidden when enable is false.
 */
@Composable
fun SettingNormalItem2(
    name: String,
    subValue: String = "",
    route: String,
    onItemClick: (route: String) -> Unit = {},
    roundedCorner: Dp = getSdp(20),
    showBottom: Boolean = true,
    enable: Boolean = true
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(roundedCorner), )
            .clickable {
                if (enable) {
                    onItemClick(route)
                }
            }
            .padding(
                start = getSdp(30), end = getSdp(30)
            )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(getSdp(108)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted inner row keeps the name and subValue inside the space left of the
            // arrow. With softWrap off, a long subValue ends in an ellipsis on one line instead of
            // pushing the arrow out.
            Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.Top) {
                Text(text = name, color = Color(0xFF131033), fontSize = SMALL_FONT)
                Spacer(modifier = Modifier.weight(1f))
                if (subValue.isNotEmpty()) {
                    Text(
                        modifier = Modifier.padding(
                            start = getSdp(10),
                            end = getSdp(34)
                        ),
                        text = subValue,
                        color = Color(0xAA131033),
                        fontSize = SMALL_FONT,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false
                    )
                }
            }
            if (enable) {
                Icon(
                    modifier = Modifier
                        .height(getSdp(20))
                        .width(getSdp(12)),
                    tint = colorGray,
                    imageVector = ImageVector.vectorResource(id = R.drawable.sm_angle_right_bracket_icon),
                    contentDescription = "desc"
                )
            }
        }
        Box(
            modifier = Modifier
                .padding(start = getSdp(0))
                .fillMaxWidth()
                .height(getSdp(1))
                .background(if (showBottom) Color(0x669B9DB1) else Color.White)
        )
    }
}

/**
 * A row with a name, an optional smaller subName and a switch image. Only the image is clickable,
 * and it reports the row's index rather than a new state, leaving the meaning of the tap to the
 * caller. Top padding is fixed at 34 sdp, while the bottom padding comes from the bottom
 * parameter.
 */
@Composable
fun SettingItemSelect(
    name: String,
    subName: String = "",
    selected: Boolean,
    index: Int,
    bottom: Dp = 0.dp,
    onSwitchClick: (index: Int) -> Unit
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(getSdp(20)))
            .padding(
                start = getSdp(30),
                top = getSdp(34),
                end = getSdp(30),
                bottom = bottom
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = name, color = Color(0xFF131033), fontSize = SMALL_FONT)
            if (subName.isNotEmpty()) {
                Text(text = subName, color = Color(0xAA131033), fontSize = MENU_SMALL_FONT)
            }
        }
        Image(
            modifier = Modifier
                .width(getSdp(94))
                .height(37.8.dp)
                .clickableWithoutIndication {
                    onSwitchClick(index)
                },
            painter = painterResource(
                id = if (selected) R.drawable.menu_switch_open else R.drawable.menu_switch_close
            ),
            contentDescription = null
        )
    }
}

/**
 * This has the same layout and callback as SettingItemSelect, but draws a 32 by 32 sdp selected or
 * unselected icon instead of the switch image.
 */
@Composable
fun SettingItemSelect2(
    name: String,
    subName: String = "",
    selected: Boolean,
    index: Int,
    bottom: Dp = 0.dp,
    onSwitchClick: (index: Int) -> Unit
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(getSdp(20)))
            .padding(
                start = getSdp(30),
                top = getSdp(34),
                end = getSdp(30),
                bottom = bottom
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = name, color = Color(0xFF131033), fontSize = SMALL_FONT)
            if (subName.isNotEmpty()) {
                Text(text = subName, color = Color(0xAA131033), fontSize = MENU_SMALL_FONT)
            }
        }
        Image(
            modifier = Modifier
                .width(getSdp(32))
                .height(getSdp(32))
                .clickableWithoutIndication {
                    onSwitchClick(index)
                },
            painter = painterResource(
                id = if (selected) R.drawable.icon_selected else R.drawable.icon_unselected
            ),
            contentDescription = null
        )
    }
}

/**
 * Shows "startTime ~ endTime" in a bold title beside a switch, with the repeat entries joined
 * below. The switch callback gets the negated enable value, while a tap elsewhere on the item
 * reports its index.
 */
@Composable
fun AlarmPlanItem(
    enable: Boolean,
    startTime: String,
    endTime: String,
    repeat: List<String>,
    index: Int,
    onSwitchClick: (enable: Boolean) -> Unit,
    onItemClick: (index: Int) -> Unit
) {
    // Padding is applied before clickable, so the outer 34 sdp margin lies outside the tap area
    // and only the inner content responds.
    Column(
        modifier = Modifier
            .padding(getSdp(34))
            .clickable {
                onItemClick(index)
            }
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                modifier = Modifier.weight(1f),
                text = "$startTime ~ $endTime",
                style = textStyleBlackBold48
            )
            Image(
                modifier = Modifier
                    .width(getSdp(94))
                    .height(37.8.dp)
                    .clickableWithoutIndication {
                        onSwitchClick(!enable)
                    },
                painter = painterResource(
                    id = if (enable) R.drawable.menu_switch_open else R.drawable.menu_switch_close
                ),
                contentDescription = null
            )
        }
        Text(text = repeat.format(), color = Color(0xAA131033), fontSize = MENU_SMALL_FONT)
    }
}

/**
 * Joins the entries with a bare comma and no spaces, giving the same result as joinToString(",").
 * For example, ["Mon", "Tue", "Wed"] becomes "Mon,Tue,Wed", a single entry comes back unchanged,
 * and an empty list returns "" early.
 */
private fun List<String>.format(): String {
    if (isEmpty()) return ""
    val repeatStringBuilder = StringBuilder()
    this.forEachIndexed { index, s ->
        repeatStringBuilder.append(s)
        // A comma follows each entry except the last, so the string never ends with a separator.
        if (index != this.size - 1) {
            repeatStringBuilder.append(",")
        }
    }
    return repeatStringBuilder.toString()
}
