/*
 * Builds the alarm settings page: a rounded white card with a ring toggle and a volume slider,
 * then a second card showing the alarm time range and day list. AlarmPlanScreen is the entry point
 * that takes a SettingsViewModel and hands AlarmPlanPage fixed day and time strings, while
 * AlarmPlanPage only lays out what it is given. The toggle's value and its change handler come
 * from the caller; the slider keeps its own position inside the composition, and nothing here
 * sends it back.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.SMSwitch
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
fun AlarmPlanScreen(onBack: () -> Unit = {}, viewModel: SettingsViewModel) {
    val uiState by viewModel.mixUIState.collectAsState()
    // checked and onCheckedChange are not passed, so the page gets false and a no-op handler, plus
    // literal day and time text.
    AlarmPlanPage(onBack = onBack, dayRangeStr = "周一 周二 周三", timeRangeStr = "00:00 ~ 12:00")
}

/**
 * The switch is hoisted: the page keeps no state for it and only forwards toggles through
 * onCheckedChange, so the caller owns the checked value.
 */
@Composable
fun AlarmPlanPage(
    checked: Boolean = false,
    onBack: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
    dayRangeStr: String, timeRangeStr: String
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg)
    ) {
        BackTopBar(
            titleStr = "报警音量",
            onBack = onBack
        )
        // One value reused for every horizontal inset below, so the toggle row, slider row and
        // second card line up on the same edges.
        val sdp30 = getSdp(30)
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .padding(horizontal = pageHSidePadding)
                .padding(top = 20.dp),
        ) {
            // 报警开关
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(getSdp(15)))
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .height(getSdp(108))
                        .padding(horizontal = sdp30)
                ) {
                    Text("报警铃声")
                    // The weighted spacer takes all spare width, pushing the switch to the row's
                    // far end.
                    Spacer(modifier = Modifier.weight(1f))
                    SMSwitch(checked = checked, onCheckedChange = onCheckedChange)
                }
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier
                        .padding(
                            start = sdp30,
                            top = getSdp(16),
                            end = sdp30,
                            bottom = getSdp(16)
                        )
                        .clickable {

                        }
                ) {
                    // Slider position lives only in this composition: it starts at 0.2 on first
                    // display, survives recomposition, resets if the page leaves composition, and
                    // is never reported to the caller or view model.
                    var sliderPosition by remember { mutableStateOf(0.2f) }
                    SliderWithLabel(
                        value = sliderPosition,
                        onValueChange = { sliderPosition = it },
                        valueRange = 0f..1f,
                    )
                }
            }
            // Modifier order matters here: height is fixed at getSdp(144) first, then the top
            // padding of getSdp(20) is applied outside the background. The result is a gap above
            // the card and a white card filling the remaining height below it. The horizontal
            // padding comes after the background, so it insets the content inside the card rather
            // than shrinking the card itself.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .height(getSdp(144))
                    .padding(top = getSdp(20))
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(getSdp(15)))
                    .padding(horizontal = sdp30)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("报警时段")
                    // The spacer pushes the time text and arrow icon to the right edge, with the
                    // label staying on the left.
                    Spacer(Modifier.weight(1f))
                    Text(timeRangeStr, color = colorGray)
                    // The icon is tinted with the same gray as the time text so the two read as
                    // one trailing element.
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.sm_angle_right_bracket_icon),
                        modifier = Modifier
                            .size(getSdp(20))
                            .clickable {

                            },
                        contentDescription = "",
                        tint = colorGray
                    )
                }
                // The day list sits beneath the label row, getSdp(9) lower, and with
                // Arrangement.Center both are centered together in the card's height.
                Text(
                    dayRangeStr,
                    color = colorGray,
                    modifier = Modifier.padding(top = getSdp(9))
                )
            }
        }
    }
}
