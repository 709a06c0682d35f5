/*
 * Renders one group of device settings as a titled card in which each setting is a tappable row
 * showing its label and value. The caller passes a GroupSettings whose name becomes the heading
 * and whose settingList supplies the rows. Taps come back through onSettingClick with the
 * ItemSetting of the tapped row, and the panel keeps no state of its own.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview

import com.fenberix.common.view.getColorGray
import com.fenberix.core.extension.getSdp
import com.fenberix.core.R

/**
 * The default callback ignores taps, so the panel can be shown without wiring a handler.
 */
@Composable
fun DevicePanel(
    data: GroupSettings,
    onSettingClick: (item: ItemSetting) -> Unit = {}
) {
    // All dimensions come from getSdp on plain Ints rather than dp literals, so changing that
    // extension rescales the whole panel.
    val corner = 2.getSdp()
    val horizontalPadding = 28.getSdp()
    val itemWidth = 121.getSdp()
    val verticalPadding = 15.getSdp()
    val itemHeight = 102.getSdp()
    val elevation = 10.getSdp()
    val iconSize = 32.getSdp()

    Column(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = data.name,
            modifier = Modifier.padding(start = 40.getSdp()),
            color = Color(0xFF999999)
        )

        // padding(horizontalPadding) applies to every side, so the card also gets that gap above
        // and below, not only left and right.
        Card(
            modifier = Modifier
                .padding(horizontalPadding)
                .fillMaxWidth()
                .background(Color.White, RoundedCornerShape(corner)),
            elevation = elevation

        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // One row is drawn per entry, in settingList order; an empty list still shows the
                // title and an empty card.
                data.settingList.forEach {
                    // Padding comes before clickable, so the tap area is the row content inside
                    // the 30 and 16 margins, not the margins themselves.
                    Row(
                        modifier = Modifier
                            .padding(
                                start = 30.getSdp(),
                                top = 16.getSdp(),
                                end = 30.getSdp(),
                                bottom = 16.getSdp()
                            )
                            .clickable { onSettingClick.invoke(it) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = it.label)
                        // The weighted spacer takes all leftover width, pushing the value and any
                        // arrow to the right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        Row(
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(text = it.data, color = getColorGray())
                            // Only LINK entries get the trailing arrow icon; other types show just
                            // the value.
                            if (it.type == SettingType.LINK) {
                                Icon(
                                    imageVector = ImageVector.vectorResource(id = R.drawable.sm_angle_right_bracket_icon),
                                    contentDescription = "",
                                    tint = getColorGray(),
                                    modifier = Modifier
                                        .size(iconSize)
                                        .clickable {
                                            // Tapping the icon reports the same item as tapping
                                            // the row.
                                            onSettingClick.invoke(it)
                                        },
                                )
                            }
                        }

                    }
                }
            }
        }
    }

}

@Preview
@Composable
fun PreviewDevicePanel() {

}
