/*
 * Draws the time-format settings screen: a top bar with back navigation, a spacer and one rounded
 * white card holding a single switch item. The public overload collects the view model's Boolean
 * state and sends switch toggles to onTimeFormatClick. The private overload keeps no state and
 * only draws what it is given.
 */
@file:JvmName("SettingsTimeRouteKt")

package com.fenrofen.settings.ui.time

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.fenrofen.settings.component.SettingNormalItem
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BackTopBar

@Composable
fun SettingsTimeRoute(viewModel: SettingsTimeViewModel, onBack: () -> Unit) {
  // uiState is the Boolean used as the switch's value, so each new emission from the view model
  // redraws the switch.
  val uiState by viewModel.uiState.collectAsStateWithLifecycle()

  SettingsTimeRoute(
    uiState = uiState,
    onBack = onBack,
    onSwitchClick = { _, isChecked -> viewModel.onTimeFormatClick(isChecked) },
  )
}

@Composable
private fun SettingsTimeRoute(
  uiState: Boolean,
  onBack: () -> Unit,
  onSwitchClick: (itType: String, isChecked: Boolean) -> Unit,
) {
  Column {
    BackTopBar(
      titleStr = stringResource(com.mhy.lib_fenrofen_ui.R.string.device_setting_time),
      onBack = onBack,
    )

    Spacer(modifier = Modifier.height(34.sdp))

    // Padding comes before clip and background, so the white rounded card sits inside a 30.sdp
    // margin on each side.
    Box(
      modifier =
        Modifier.padding(
            start = 30.sdp,
            end = 30.sdp,
          )
          .clip(RoundedCornerShape(20.sdp))
          .background(Color.White)
    ) {
      // The item-click callback does nothing here, so the setting changes only through
      // onSwitchClick.
      SettingNormalItem(
        name = stringResource(com.mhy.lib_fenrofen_ui.R.string.device_setting_time_12),
        onItemClick = {},
        onSwitchClick = onSwitchClick,
        value = uiState,
        type = 0,
        route = "time",
        showBottom = false,
      )
    }
  }
}
