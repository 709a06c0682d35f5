/*
 * Draws a device switcher card: a header row with the selected device's nickname and ID, a
 * circular device picture overhanging the card's top-left corner, and a device list below that
 * slides open and shut. The composable keeps no state of its own. initExpand comes from the
 * caller, who is expected to flip it from onClick on the header; it picks the arrow icon and
 * drives the list's visibility. The list body comes from DeviceSwitchAnimatedContent, which
 * receives deviceList, onSwitch and selected. DropdownMenuItem draws one device row with a
 * checkbox that forwards taps to onSwitch.
 */
package com.fenberix.main.msg.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.ArrowDropUp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import com.acme.service.DeviceBean
import com.fenberix.common.view.colorGray
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.SMCheckBox

import java.util.ArrayList

/**
 * The same selected bean supplies the header name, the ID line and the large picture, so the
 * caller must pass a new bean to change what the header shows.
 */
@Composable
fun DeviceSwitch(
    modifier: Modifier = Modifier,
    initExpand: Boolean = false,
    selected: DeviceBean,
    deviceList: List<DeviceBean>,
    onClick: () -> Unit = {},
    onSwitch: (DeviceBean) -> Unit = {}
) {
    // Sizes are scaled with getSdp and go by the numbers passed, not the names: the card's top
    // padding is 15 sdp, its corner radius is 2 sdp and its elevation is 10 sdp.
    val card16sdp = 2.getSdp()
    val img28sdp = 28.getSdp()
    val img121sdp = 121.getSdp()
    val img20sdp = 15.getSdp()
    val img102sdp = 102.getSdp()
    val shor10sdp = 10.getSdp()

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // In a Box, later children draw above earlier ones, so the picture Row declared after the
        // Card sits on top of it. The card starts 15 sdp down, so the 117 sdp circle pokes above
        // its top edge.
        Box(
            modifier = Modifier.wrapContentHeight(),
            contentAlignment = Alignment.Center,

            ) {
            Card(
                modifier = Modifier
                    .padding(top = img20sdp)
                    .setUniformShadow()
                    .background(Color.White, RoundedCornerShape(card16sdp)),
                elevation = shor10sdp
            ) {
                Column {
                    Row(
                        modifier = Modifier
                            .clickable { onClick() }
                            .height(img102sdp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This fixed gap keeps the text clear of the overlapping picture, which
                        // spans 52 to 169 sdp from the left. That leaves a 16 sdp margin before
                        // the name.
                        Spacer(modifier = Modifier.width(185.getSdp()))
                        // The 0.8 and 0.2 weights split whatever width is left after the fixed
                        // spacer and the arrow icon. A long nickname is ellipsized on one line
                        // instead of pushing the arrow out.
                        Column(modifier = Modifier.weight(0.8f)) {
                            // Falls back to deviceName when fenroFenExtend or its snNum is null.
                            val id = selected.fenroFenExtend?.snNum ?: selected.deviceName
                            Text(
                                text = selected.nickName,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = TextStyle(color = Color.Black, fontSize = 28.getStu()),
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.padding(start = 12.getSdp())
                            )
                            Text(
                                text = "ID:$id",
                                maxLines = 1,
                                style = TextStyle(color = Color.Gray, fontSize = (20).getStu()),
                                modifier = Modifier.padding(start = 12.getSdp())
                            )
                        }
                        Spacer(modifier = Modifier.weight(0.2f))
                        // The down arrow shows while collapsed and the up arrow while expanded.
                        // Both variants use identical padding and tint, so the row layout does not
                        // shift when toggling.
                        if (!initExpand) Icon(
                            imageVector = Icons.Filled.ArrowDropDown,
                            contentDescription = "",
                            modifier = Modifier.padding(horizontal = 18.getSdp()),
                            tint = colorGray
                        )
                        else Icon(
                            imageVector = Icons.Filled.ArrowDropUp,
                            contentDescription = "",
                            modifier = Modifier.padding(horizontal = 18.getSdp()),
                            tint = colorGray
                        )
                    }
                    // Offsets of -it mean the list enters from one full height above its place and
                    // exits the same way.
                    AnimatedVisibility(
                        visible = initExpand,
                        enter = slideInVertically(initialOffsetY = { -it }),
                        exit = slideOutVertically(targetOffsetY = { -it })
                    ) {
                        // The call returns a function value, which is invoked here with this
                        // AnimatedVisibilityScope as its argument.
                        DeviceSwitchAnimatedContent(deviceList, onSwitch, selected)(this)
                    }
                }
            }
            // align(TopStart) overrides the Box's Center alignment for this child only, pinning
            // the picture to the top-left.
            Row(
                modifier = Modifier.align(Alignment.TopStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                Spacer(modifier = Modifier.width(52.getSdp()))
                Box(
                    modifier = Modifier
                        .size(117.getSdp())
                        .background(Color.White, CircleShape),
                    contentAlignment = Alignment.Center) {
                    // A 90 sdp image inside a 117 sdp white circle leaves a white ring of 13.5 sdp
                    // on each side.
                    DeviceIndicatorImage(url = selected.picUrl, iconSize = 90.getSdp())
                }
            }
        }
    }
}

/**
 * This overload shares the Material name. The inner call below matches only the Material
 * signature, onClick plus a content lambda, so it does not recurse.
 */
@Composable
internal fun DropdownMenuItem(onSwitch: (DeviceBean) -> Unit, bean: DeviceBean, selected: Boolean) {
    DropdownMenuItem(onClick = { onSwitch(bean) }) {
        // The menu item, this row and the checkbox each call onSwitch(bean), so tapping any of
        // them reports the same device.
        Row(
            modifier = Modifier.noIndicatorClickable { onSwitch(bean) },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(
                modifier = Modifier
                    .padding(horizontal = 20.getSdp())
                    .background(Color.White, CircleShape),
                contentAlignment = Alignment.Center) {
                DeviceIndicatorImage(url = bean.picUrl, iconSize = 64.getSdp())
            }
            Text(
                text = bean.nickName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.weight(0.8f)
            )
            Spacer(modifier = Modifier.weight(0.2f))
            // checked only mirrors the selected argument. The box changes only after the caller
            // recomposes with a new value.
            SMCheckBox(checked = selected) { onSwitch(bean) }
        }
    }
}

@Preview
@Composable
fun DeviceSwitchPreview() {
    // Ten beans get iotId values "0x0" to "0x9" and one long nickname, which exercises the
    // ellipsis. The first bean is shown as selected with the list expanded.
    val ls = ArrayList<DeviceBean>()
    for (i in 0..9) {
        val db = DeviceBean()
        db.iotId = "0x$i"
        db.nickName = "skdfjaksdfjksf1111123123123k`1321312312312"
        ls.add(db)
    }
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart) {
        DeviceSwitch(
            initExpand = true,
            selected = ls[0],
            deviceList = ls
        )
    }
}

@Preview
@Composable
fun DeviceSwitchPreview2() {
    val ls = ArrayList<DeviceBean>()
    for (i in 0..9) {
        val db = DeviceBean()
        db.iotId = "0x$i"
        db.nickName = "skdfjaksdfjksf1111123123123k`1321312312312"
        ls.add(db)
    }
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart) {
        // Previews a single row in its checked state.
        DropdownMenuItem(onSwitch = {}, bean = ls[0], selected = true)
    }
}
