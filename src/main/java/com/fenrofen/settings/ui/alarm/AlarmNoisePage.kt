/*
 * Shows a settings page where the user turns alarm noise detection on or off and picks a detection
 * level, drawing both values from an AlarmBean. Both controls report through the single
 * onDcbEnable callback, which always receives the enabled flag and the level together. Each
 * control sends its own new value along with the other's current value.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.SettingItemSelect
import com.fenrofen.settings.component.SettingNormalItem
import com.fenrofen.settings.data.AlarmBean
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar

@Composable
fun AlarmNoisePage(
    uiState: AlarmBean,
    onDcbEnable: (Boolean, Int) -> Unit,
    onBack: () -> Unit
) {
    // The system back gesture calls the same onBack as the top bar's back button.
    BackHandler(onBack = onBack)
    Column (
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            titleStr = stringResource(R.string.device_setting_alarm_noise_check),
            onBack = onBack
        )

        androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(getSdp(34)))


        SettingGroup {
            // The switch sends the new on/off state with the unchanged dcbLevel, so turning
            // detection off keeps the chosen level.
            SettingNormalItem(name = stringResource(R.string.device_setting_alarm_voice),
                value = uiState.dcbEnable,
                onSwitchClick = { _, isOn ->
                    onDcbEnable(isOn, uiState.dcbLevel)
                })
        }
        Text(modifier = Modifier.padding(start = getSdp(34), top = getSdp(34)),
            text = stringResource(R.string.device_setting_alarm_noise_tips))

        // Sensitivity levels are only offered while noise detection is on
        if (uiState.dcbEnable) {
            SettingGroup {
                // Each entry's list index is the level it stands for: with dcbLevel 1, the second
                // entry is selected, and tapping an entry sends its index with the current enabled
                // flag. Only the last entry gets getSdp(34) of bottom spacing.
                DETECT_NAME.forEachIndexed { index, s ->
                    SettingItemSelect(
                        name = s,
                        selected = if (uiState.dcbLevel == index) true else false,
                        index = index,
                        bottom = if (index == DETECT_NAME.size - 1) getSdp(34) else 0.dp,
                        onSwitchClick = {
                            onDcbEnable(uiState.dcbEnable, it)
                        })
                }
            }
        }
    }
}
