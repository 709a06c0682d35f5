/*
 * Draws the light settings page as a column containing a top bar, titled with the illumination
 * string, and a fixed gap below it. The back action is passed straight to the bar. The view model
 * is accepted but never read, since it holds no state.
 */
package com.fenrofen.settings.ui.light

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BackTopBar

@Composable
internal fun SettingsLightRoute(viewModel: SettingsLightViewModel, onBack: () -> Unit) {
    // Top arrangement and start alignment pin the bar and gap to the top-left.
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        BackTopBar(
            titleStr = stringResource(R.string.device_setting_illuminating),
            onBack = onBack,
        )
        // Reserves 34 scaled dp below the bar; nothing follows it in the column.
        Spacer(Modifier.height(34.sdp))
    }
}

/** The light page shows no camera value yet, so its view model holds none. */
class SettingsLightViewModel : ViewModel()
