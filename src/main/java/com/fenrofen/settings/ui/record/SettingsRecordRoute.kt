/*
 * Renders the SD-card recording settings screen. The public route collects the view model's UI
 * state and hands it to a stateless private overload, along with callbacks that send user actions
 * back to the view model. The layout shows either a selectable list of record types or a record
 * switch plus a fixed event row, depending on supportRecordType. Below that is a capacity section
 * whose remaining-space row and format button appear only when sdStatus is positive. A dialog is
 * layered over everything while the state reports loading.
 */
package com.fenrofen.settings.ui.record

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.SettingItemSelect
import com.fenrofen.settings.component.SettingNormalItem
import com.fenrofen.settings.data.SdRecordBean
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.CommonAlertDialog
import com.mhy.lib_fenrofen_ui.R

/**
 * List order defines the index sent to onRecordType and compared with recordType: 0 is event, 1 is
 * day. The strings are resolved once, when this top-level property is initialized, not on each
 * recomposition.
 */
private val RECORD_TYPE = mutableListOf<String>().apply {
    add(string(R.string.device_setting_recording_type_event))
    add(string(R.string.device_setting_recording_type_day))
}

@Composable
internal fun SettingsRecordRoute(viewModel: SettingsRecordViewModel, onBack: () -> Unit) {
    // Each new state emission recomposes this route and the stateless layout below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val bean=uiState
    SettingsRecordRoute(
        bean = bean,
        onBack = onBack,
        onRecordType = {
           viewModel.setSdRecordType(it)
        },
        onSDFormat = {
            viewModel.startSDCardFormat()
        }
    ){
        // This trailing lambda fills the last parameter, onRecordEnable, forwarding the switch's
        // checked state.
        viewModel.onRecordEnable(it)
    }

  // Emitted after the screen content, so it appears on top of it; it leaves the composition as
  // soon as a state arrives with showLoading false.
  if (uiState.showLoading){
      CommonAlertDialog(`ComposableSingletons$SettingsRecordRouteKt`.lambda_1)
  }
}

@Composable
private fun SettingsRecordRoute(
    bean: SdRecordBean,
    onBack: () -> Unit,
    onRecordType: (Int) -> Unit,
    onSDFormat: () -> Unit,
    onRecordEnable: (Boolean) ->Unit,

    ) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_recording),
            onBack = onBack
        )
        Spacer(modifier = Modifier.height(34.getSdp()))
        Text(
            text = stringResource(id = R.string.device_setting_recording_type),
            modifier = Modifier.padding(
                start = 34.getSdp(),
                top = 34.getSdp(),
                end = 34.getSdp()
            )

        )
        SettingGroup {
            // Only the exact value 1 selects the type list; 0 or any other value falls through to
            // the switch layout.
            if (bean.supportRecordType == 1) {
                // With two entries, recordType 1 marks the day row selected and only index 1 gets
                // the 34 bottom padding; a recordType outside 0..1 leaves no row selected.
                RECORD_TYPE.forEachIndexed { index, s ->
                    SettingItemSelect(
                        name = s,
                        selected = index == bean.recordType,
                        index = index,
                        bottom = if (index == RECORD_TYPE.size - 1) 34.getSdp() else 0.dp,
                        onSwitchClick = onRecordType
                    )
                }
            } else {
                // The callback's first argument is ignored; only the checked state reaches
                // onRecordEnable.
                SettingNormalItem(
                    name = string(id = R.string.device_setting_recording_switch),
                    value = bean.recordEnable,
                    type = 0,
                    onSwitchClick = {
                            _, isCheck -> onRecordEnable.invoke(isCheck)
                    }

                )
                // In this layout the event type is shown as a fixed row with no callback, so the
                // type cannot be changed here.
                SettingNormalItem(
                    name = string(id = R.string.device_setting_recording_type_event),
                    type = 2,
                )
            }
        }
        Text(
            text = stringResource(id = R.string.device_setting_recording_capacity),
            modifier = Modifier.padding(
                start = 34.getSdp(),
                top = 34.getSdp(),
                end = 34.getSdp()
            )
        )
        SettingGroup {
            SettingNormalItem(
                name = string(R.string.device_setting_recording_all_capacity),
                subValue = if (bean.sdStatus == 0) string(id = R.string.device_setting_recording_no_sd) else bean.sdCapacity,
                type = 2,
            )
            if (bean.sdStatus > 0) {
                SettingNormalItem(
                    name = string(R.string.device_setting_recording_remain_capacity),
                    subValue = bean.sdRemain,
                    type = 2,
                )
                Text(
                    text = stringResource(id = R.string.device_setting_recording_format_tip),
                    modifier = Modifier.padding(
                        start = 34.getSdp(),
                        end = 34.getSdp()
                    ),
                    color = Color(0xFFB4B9C5)
                )
                // A click calls onSDFormat directly, which starts the format through the view
                // model with no confirmation step in this code.
                IconButton(
                    onClick = onSDFormat,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 60.getSdp(),
                            top = 30.getSdp(),
                            end = 60.getSdp(),
                            bottom = 30.getSdp(),
                        )
                        .border(2.getSdp(), Color(0xFF7F5AFF), RoundedCornerShape(100.getSdp())),
                    content = `ComposableSingletons$SettingsRecordRouteKt`.lambda_2
                )
            }

        }
    }
}
