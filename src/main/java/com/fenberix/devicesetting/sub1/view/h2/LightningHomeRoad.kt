/*
 * Renders a settings screen with an on/off switch and, while it is on, a choice between two delay
 * times. The screen composable asks the view model to initialize once and collects its mixUIState
 * flow. It passes the switch flag and delay value down to a stateless page, and user actions go
 * back through view model method references. Each delay option is a selectable card that reports
 * its index on click, but the page ignores that index and sends a fixed value of 10 or 15 instead.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.SMSwitch
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

/**
 * 闪电回家
 */
@Composable
fun LightningHomeRoadScreen(
    onBack: () -> Unit = {},
    viewModel: SettingsViewModel
) {
    // Keyed on Unit, this runs initLightningHomeRoad once when the screen enters composition, not
    // on every recomposition; it runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.initLightningHomeRoad()
    }

    // Reading through the delegate makes this composable recompose whenever mixUIState emits, so
    // the page always reflects the view model's latest switch and delay values.
    val state by viewModel.mixUIState.collectAsState()

    // The page holds no state of its own, so a toggle or a tap changes the screen only after the
    // view model updates mixUIState; the switch is wired to switchDelayTime.
    LightningHomeRoadPage(
        onBack = onBack,
        checked = state.lightningHomeRoadSwitch,
        onCheckedChange = viewModel::switchDelayTime,
        delayTimeToClose = state.lightningHomeRoadDelayTime,
        onDelayTimeChange = viewModel::onDelayTimeChange
    )
}

/**
 * All parameters have defaults (switch off, delay 10) so the page can render without a view model,
 * as the preview does.
 */
@Composable
fun LightningHomeRoadPage(
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
    delayTimeToClose: Int = 10,
    onDelayTimeChange: (Int) -> Unit = {},
    onBack: () -> Unit = {}
) {
    Box {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorMainBg),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //顶部toolbar
            BackTopBar(
                titleStr = stringResource(id = R.string.sm_settings_night_light_return_home_road),
                onBack = onBack
            )
            //中间部分
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = pageHSidePadding)
            ) {
                Row(
                    Modifier
                        .height(getSdp(108))
                        .background(Color.White, RoundedCornerShape(getSdp(15)))
                        .padding(start = getSdp(16), end = getSdp(16)),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(text = stringResource(id = R.string.sm_settings_night_light_return_home_road))
                    // The weighted spacer takes the leftover width, pushing the switch to the end
                    // of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    SMSwitch(checked, onCheckedChange)
                }
                // This row is padded by pageHSidePadding again inside a column that already has
                // that padding, so the description is indented relative to the card above it.
                Row(
                    Modifier.padding(
                        start = pageHSidePadding,
                        end = pageHSidePadding,
                        top = getSdp(10)
                    ),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        text = stringResource(id = R.string.sm_settings_night_light_return_home_road_desc),
                        modifier = Modifier,
                        color = colorGray,
                        fontSize = getStu(28)
                    )
                }
                // The delay options are composed only while the switch is on; turning it off
                // removes them, but the delay value stays in the view model's state.
                if (checked) {
                    val space= getSdp(39)
                    Spacer(modifier = Modifier.height(space))
                    //延迟时间 10
                    WorkModelItemView(
                        index = 0,
                        title = stringResource(id = R.string.sm_settings_night_light_return_home_time_opt1),
                        selected = delayTimeToClose == 10
                    ) {
                        // The click lambda ignores the index it receives and sends a literal
                        // value; tapping this card sends 10, and once the view model emits that
                        // value the first card is selected. Any delay other than 10 or 15 leaves
                        // neither card selected.
                        onDelayTimeChange(10)
                    }
                    Spacer(modifier = Modifier.height(getSdp(31)))
                    //延迟时间 15
                    WorkModelItemView(
                        title = stringResource(id = R.string.sm_settings_night_light_return_home_time_opt2),
                        index = 1,
                        selected = delayTimeToClose == 15
                    ) {
                        onDelayTimeChange(15)
                    }
                }
            }
        }
    }
}

/**
 * Draws one option card whose bold title is centered vertically. When selected, it also draws a
 * check image in the top-end corner and a border overlay, and a click reports the card's index.
 */
@Composable
fun WorkModelItemView(
    index: Int = 0,
    title: String = "",
    selected: Boolean = false,
    onClick: (Int) -> Unit = {}
) {
    val color = if (selected) colorPurple else Color.White
    // This outer box stacks the clickable card and, when selected, a separate bordered box on top
    // of it.
    Box(Modifier.fillMaxWidth().height(getSdp(108))) {
        ConstraintLayout(
            Modifier
                .fillMaxWidth()
                .height(height = getSdp(108))
                .background(Color.White, RoundedCornerShape(cornerRadius))
                .clickableWithoutIndication {
                    onClick(index)
                }) {
            // imageId is constrained only when the selected branch composes the image; otherwise
            // the reference goes unused.
            val (textId, imageId) = createRefs()
            Column(Modifier.constrainAs(textId) {
                centerVerticallyTo(parent)
                // The title sits getSdp(30) in from the card's start edge.
                start.linkTo(
                    parent.start,
                    margin = getSdp(30)
                )
            }) {
                Text(
                    text = title,
                    modifier = Modifier,
                    color = Color.Black,
                    fontSize = getStu(34), fontWeight = FontWeight.Bold
                )
            }
            if (selected) {
                Image(
                    painterResource(id = R.drawable.device_setting_work_mode_select),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(imageId) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }.width(getSdp(70)).height(getSdp(60))
                )
            }
        }
        // The border is drawn on its own box rather than on the card, and since it only appears
        // when selected, its color is always colorPurple.
        if (selected) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getSdp(100 + 50))
                    .border(0.5.dp, color, RoundedCornerShape(getSdp(20))
            ))
        }
    }
}

/**
 * With the defaults the switch is off, so the preview shows only the switch card and the
 * description, without the delay options.
 */
@Preview
@Composable
fun PreviewLightningHomeRoadPage() {
    LightningHomeRoadPage()
}
