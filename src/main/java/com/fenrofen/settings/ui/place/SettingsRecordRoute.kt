/*
 * Draws the place settings page as a top-aligned column holding a back top bar and a fixed spacer.
 * The route takes the view model but reads nothing from it. onBack goes straight to the top bar,
 * so the caller decides what going back does.
 */
package com.fenrofen.settings.ui.place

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
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar

@Composable
fun SettingsPlaceRoute(
    viewModel: SettingsPlaceViewModel,
    onBack: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title is resolved through stringResource, so it follows the current configuration's
        // language.
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_place),
            onBack = onBack
        )

        // getSdp(34) must yield a Dp, because height accepts only a Dp.
        Spacer(modifier = Modifier.height(getSdp(34)))
    }

}

/** The place page shows no camera value yet, so its view model holds none. */
class SettingsPlaceViewModel : ViewModel()
