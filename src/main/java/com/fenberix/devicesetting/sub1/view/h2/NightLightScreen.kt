package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

@Composable
internal fun NightLightSettingsScreen(
    onBack: () -> Unit = {},
    viewModel: SettingsViewModel,
    pageType: NightLightPageType
) {
    val nightLightState = viewModel.nightLightState.collectAsState()
    val mixUIState = viewModel.mixUIState.collectAsState()
    // The Unit key fetches the night light state once per entry into composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getNightLight()
    }

    val nightModelItems = getInitData()
    // The selection is rebuilt only when the view model's lightModel changes. Between such changes
    // it is held locally, so a pick survives recomposition.
    val remMixUIState = remember(mixUIState.value.lightModel) {
        var id = mixUIState.value.lightModel
        // Fall back to the first model when the stored id is out of range
        if (id >= nightModelItems.size) {
            id = 0
        }
        // Items are matched by id, not by position. An id with no matching item also falls back to
        // the first model.
        mutableStateOf(nightModelItems.find { it.id == id } ?: nightModelItems[0])
    }
    NightLightSettingsPage(
        uiState = mixUIState.value,
        pageType = pageType,
        currentNightModel = remMixUIState.value,
        modelItems = nightModelItems,
        lightVolume = nightLightState.value.warmLightVolume,
        environmentLightVolume = nightLightState.value.environmentLightVolume,
        onBack = onBack,
        onAmbientLightToggle = viewModel::getNightLight,
        warmLight = nightLightState.value.warmLightInSettings,
        infraredLight = nightLightState.value.infrared,
        onWarmLightChange = viewModel::changeWarmLight,
        onInfraredLightChange = viewModel::changeRedLight,
        nightModelChange = { nightModel ->
            viewModel.changeLightModel(nightModel) {
                // The local selection moves only when changeLightModel invokes this callback.
                // Otherwise the page keeps showing the previous model.
                remMixUIState.value = nightModel
            }
        },
        lightVolumeChange = viewModel::changeLightVolume,
        environmentLightList = nightLightState.value.lightModelList,
        environmentLightChangeWithCheck = viewModel::changeEnvironmentLightWithCheckLineData,
        environmentLightSelected = viewModel::changeEnvironmentLight
    )
}


private val labelStyle = TextStyle(
    color = Color.Black,
    fontSize = getStu(28),
)

private val topRadius = getSdp(40)
private val pageLRPadding = getSdp(25)
