/*
 * Shows the time machine settings screen. TimeMachineScreen reads the view model's mixUIState and
 * the option list from getUIDataList, then passes both to the private TimeMachinePage. That page
 * draws a top bar, a banner, a description and a section of display-mode options. Each choice the
 * user makes goes back through checkChange to changeTimeMachineSettings. The banner shown depends
 * on whether the first option is checked.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.AlertDisplayModelSwitch
import com.fenberix.core.ui.AlertVideoDisplayModel
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.RadioCheckData
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.Section
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
fun TimeMachineScreen(
    viewModel: SettingsViewModel,
    onBack: () -> Unit = {}
) {
    // collectAsState makes this composable recompose whenever mixUIState emits a new value.
    // getUIDataList is called again on every recomposition, so the list always comes fresh from
    // the view model.
    val settings = viewModel.mixUIState.collectAsState()
    TimeMachinePage(
        state = settings.value,
        list = viewModel.getUIDataList(),
        onBack = onBack,
    ) {
        // The selected RadioCheckData is passed on unchanged. Updating the settings is left to the
        // view model.
        viewModel.changeTimeMachineSettings(it)
    }
}

@Composable
private fun TimeMachinePage(
    state: SettingsModelState,
    list: List<RadioCheckData<AlertVideoDisplayModel>>,
    onBack: () -> Unit = {},
    checkChange: (checkItem: RadioCheckData<AlertVideoDisplayModel>) -> Unit = { }
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg)
    ) {
        BackTopBar(stringResource(R.string.sm_settings_tm_title), onBack = onBack)
        // The second banner appears only when the first item's checked value is true. An empty
        // list or an unchecked first item falls back to the default banner.
        val res = if (list.firstOrNull()?.checked?.value == true) R.drawable.sm_settings_tm_banner2
        else R.drawable.sm_settings_tm_banner
        Image(
            painterResource(id = res),
            null,
            modifier = Modifier
                .aspectRatio(1920 / 1080f)
        )
        Text(
            stringResource(R.string.sm_settings_tm_des),
            Modifier
                .padding(top = 9.sdp)
                .padding(horizontal = 30.sdp),
            color = colorGray,
            fontSize = SMALL_FONT
        )
        Column(
            modifier = Modifier
                .padding(horizontal = pageHSidePadding)
                .padding(top = 20.dp)
        ) {
            Section(stringResource(R.string.sm_settings_tm_sub_title)) {
                // Each option the switch reports is forwarded as-is to checkChange.
                AlertDisplayModelSwitch(
                    list,
                    { checkChange(it) }
                )
            }
        }
    }

}

@Preview
@Composable
fun PreviewTimeMachinePage() {

}
