/*
 * Shows a battery settings screen as two pages switched in memory, with no navigation graph. The
 * route collects the view model's UI state and keeps a page index; the main page shows two
 * read-only values from that state and a row that switches to the diagram page. The diagram page
 * shows a heading and a note text. Both pages receive the same onBack callback from the route.
 */
package com.fenrofen.settings.ui.battery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.SettingNormalItem
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar
import com.mhy.lib_fenrofen_ui.R

@Composable
fun SettingsBatteryRoute(
    viewModel: SettingsBatteryViewModel,
    onBack: () -> Unit
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Held with remember, so the page survives recomposition but starts again at PAGE_MAIN
    // whenever the route leaves and re-enters composition.
    var page by remember { mutableStateOf(PAGE_MAIN) }

    when (page) {
        PAGE_MAIN -> SettingsBattery(
            state = state,
            onNext = { page = PAGE_DIAGRAM },
            onBack = onBack
        )

        // The diagram page gets the route's onBack directly, so its top bar and system back call
        // that callback instead of setting page back to PAGE_MAIN.
        PAGE_DIAGRAM -> SettingsDiagram(onBack = onBack)

        else -> {}
    }
}

/**
 * Any page value other than these two matches the else branch and renders nothing.
 */
private const val PAGE_MAIN = 0
private const val PAGE_DIAGRAM = 1

@Composable
private fun SettingsBattery(
    state: SettingsBatteryUiState,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            titleStr = stringResource(R.string.device_setting_battery),
            onBack = onBack
        )
        Spacer(Modifier.height(34.getSdp()))

        SettingGroup {
            // Both value rows pass type = 2 and no click handler, and each shows a string taken
            // from the collected state.
            SettingNormalItem(
                name = stringResource(R.string.device_setting_battery_manner),
                subValue = state.type,
                type = 2
            )
            SettingNormalItem(
                name = stringResource(R.string.device_setting_battery_remainder),
                subValue = state.allowance,
                type = 2,
                showBottom = false
            )
        }

        SettingGroup {
            // The only clickable row; it calls onNext, which switches the route's page to
            // PAGE_DIAGRAM.
            SettingNormalItem(
                name = stringResource(R.string.device_setting_battery_diagram),
                onItemClick = { onNext() },
                showBottom = false
            )
        }
    }
}

@Composable
private fun SettingsDiagram(
    onBack: () -> Unit
) {
    // Registered only while the diagram page is composed, so system back is routed to onBack
    // there.
    BackHandler(onBack = onBack)
    Column(
        Modifier
            .background(Color.White)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BackTopBar(
            titleStr = stringResource(R.string.device_setting_battery_diagram),
            onBack = onBack
        )
        Spacer(Modifier.height(34.getSdp()))

        Text(
            text = stringResource(id = R.string.notes),
            modifier = Modifier.padding(34.getSdp())
        )
        // Padded only horizontally, so it sits right under the heading, whose padding on all sides
        // supplies the gap.
        Text(
            text = stringResource(id = R.string.device_setting_battery_notes),
            modifier = Modifier.padding(horizontal = 34.getSdp())
        )
    }
}
