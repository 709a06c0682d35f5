/*
 * Shows a settings page with one switch for the WDR option, plus an image card with two captions
 * under it. WDRSettingScreen reads the view model's state flow and asks it once for the current
 * WDR value. It then hands that value and a change callback to WDRSettingPage. The page holds no
 * state of its own: the switch shows only the wdr flag it is given, and each toggle goes back to
 * the view model with the device's iotId. The preview draws the page with its defaults, switched
 * off and with no-op callbacks.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorMainBg
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.SMSwitch
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
fun WDRSettingScreen(onBack: () -> Unit = {}, viewModel: SettingsViewModel, iotId: String) {
    // collectAsState recomposes this function whenever mixUIState emits, so the page below always
    // gets the latest wdr value.
    val state = viewModel.mixUIState.collectAsState()
    // Keyed on Unit, the request runs once when the screen enters composition, not again on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getWDRSwitch()
    }
    // The switch changes on screen only when the view model's state changes, because this call
    // does not set it locally.
    WDRSettingPage(onBack, state.value.wdr) {
        viewModel.changeWDR(iotId, it)
    }
}

@Composable
fun WDRSettingPage(onBack: () -> Unit = {}, checked: Boolean = false, onCheckedChange: (Boolean) -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorMainBg)
    ) {
        BackTopBar(titleStr = stringResource(R.string.sm_settings_wdr), onBack = onBack)
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = pageHSidePadding)
                .padding(top = 20.dp)
        ) {
            Row(
                modifier = Modifier
                    .height(108.sdp)
                    .background(color = Color.White, shape = RoundedCornerShape(15.sdp))
                    .padding(start = 16.sdp, end = 16.sdp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.sm_settings_wdr),
                )

                // Takes the width left over in the row, pushing the switch to the trailing end
                // after the label.
                Spacer(Modifier.weight(1f))

                SMSwitch(checked, onCheckedChange)
            }
            Column(Modifier
                .padding(top = 16.sdp)
                .background(
                color = Color.White, shape = RoundedCornerShape(15.sdp)
            )) {
                Image(
                    painter = painterResource(R.drawable.sm_settings_wdr),
                    contentDescription = "",
                    modifier = Modifier.padding(16.sdp)
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.sdp, bottom = 16.sdp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The two captions sit side by side under the image, spaced evenly, and the
                    // second is drawn in the purple accent color.
                    Text(stringResource(R.string.sm_settings_wdr_before_open))
                    Text(stringResource(R.string.sm_settings_wdr_after_open), color = colorPurple)
                }
            }
            // Takes any height left in the column beneath the image card.
            Spacer(Modifier.weight(1f))
        }

    }
}

@Preview
@Composable
fun PreviewWDRSettingPage() {
    Column {
        WDRSettingPage()
    }
}
