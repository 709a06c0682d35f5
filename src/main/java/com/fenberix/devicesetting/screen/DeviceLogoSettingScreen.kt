/*
 * Shows the logo setting page for one device as a white rounded card with a switch row above a
 * preview image. The view model is built from deviceId and iotId, and its uiMainModelFlow is read
 * as state. The switch icon and the preview both read the "logo" boolean from that state's data,
 * so they change together whenever a new value arrives. Tapping the switch only calls switchLogo;
 * the screen holds no state of its own and hands back navigation to the caller through back.
 */
package com.fenberix.devicesetting.screen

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.WrapContent
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceLogoSettingViewModel

@Composable
fun DeviceLogoSettingScreen(
    iotId: String,
    deviceId: String,
    back: () -> Unit
) {
    // The factory takes deviceId first and iotId second, the reverse of this function's parameter
    // order, so keep that order when editing the call.
    val model = viewModel<DeviceLogoSettingViewModel>(factory = DeviceLogoSettingViewModel.DeviceLogoSettingViewModelFactory(deviceId,iotId))
    // Reading state.value in the layout below makes it recompose each time the flow gives a new
    // value.
    val state = model.uiMainModelFlow.collectAsStateWithLifecycle()
    WrapContent(
        title = {
            BackTopBar(
                titleStr = stringResource(R.string.device_setting_logo_setting),
                onBack = back
            )
        },
        viewModel = model,
    ) {
            // Padding is applied before background, so the white rounded card is inset by 30.sdp
            // at the sides and bottom instead of reaching the screen edges.
            Box(
                modifier = Modifier
                    .padding(horizontal = 30.sdp)
                    .padding(bottom = 30.sdp)
                    .fillMaxWidth()
                    .background(Color.White, shape = RoundedCornerShape(30.sdp)),
                contentAlignment = Alignment.TopStart,
            ) {
                Column(
                    modifier = Modifier.padding(horizontal = 30.sdp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.padding(top = 35.sdp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = stringResource(id = R.string.device_setting_add_logo_tip), color = Color(0xFF131033), fontSize = 14.sp, )
                        // The weighted spacer takes all leftover width, so the tip text stays at
                        // the left and the switch icon sits at the right edge.
                        Spacer(modifier = Modifier.weight(1f))
                        // Switch icon reflects the current logo state; tapping toggles it
                        Image(
                            painter = painterResource(
                                id = if (state.value.data.getBooleanValue("logo"))
                                    R.drawable.menu_switch_open
                                else
                                    R.drawable.menu_switch_close),
                            contentDescription = null,
                            modifier = Modifier.clickableWithoutIndication {
                                // Nothing is toggled locally; the icon only changes once the view
                                // model puts a new "logo" value into uiMainModelFlow.
                                model.switchLogo()
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(50.sdp))
                    Text(text = stringResource(R.string.device_setting_logo_demo), color = Color(0xFF131033), fontSize = 14.sp, )
                    Spacer(modifier = Modifier.height(20.sdp))
                    // Uses the same "logo" key as the switch, so a rename must change both. The
                    // fixed 355.sdp height keeps the card the same size when the image changes.
                    Image(
                       painter = painterResource(
                           id = if (state.value.data.getBooleanValue("logo"))
                               R.drawable.demo_logo
                           else
                               R.drawable.demo_no_logo),
                        contentDescription = null,
                        modifier = Modifier
                            .height(355.sdp)
                            .fillMaxWidth()
                    )
                }
            }
    }
}
