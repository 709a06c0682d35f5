package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.getEnvironmentLightDataList

@Composable
@Preview(showBackground = true)
fun PreviewNightLightSettingsPage() {
    val list = getInitData()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        NightLightSettingsPage(
            selectModelItem = list[0],
            modelList = list,
            filterNightSwitch = true,
            brightnessProbeList = getEnvironmentLightDataList(),
        )
    }
}

@Composable
private fun getInitData(): List<NightModelItem> {
    // The first arguments run 2, 0, 1, so list positions do not match them: list[0] carries 2 and
    // list[1] carries 0.
    return mutableListOf(
        NightModelItem(
            2,
            stringResource(id = R.string.sm_settings_night_light_model_title1),
            stringResource(id = R.string.sm_settings_night_light_model_desc1),
        ),
        NightModelItem(
            0,
            stringResource(id = R.string.sm_settings_night_light_model_title2),
            stringResource(id = R.string.sm_settings_night_light_model_desc2),
        ),
        NightModelItem(
            1,
            stringResource(id = R.string.sm_settings_night_light_model_title3),
            stringResource(id = R.string.sm_settings_night_light_model_desc3),
        )
    )
}

@Composable
@Preview(showBackground = true)
fun PreviewNightLightSettingsPageBottomSheet() {
    val list = getInitData()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        // Preselects list[1], not list[0] as the page preview does, so this relies on getInitData
        // returning at least two items.
        BottomSheet(
            list = list,
            selectItem = list[1],
            onItemClick = {},
            function = {},
        )
    }
}

private fun selectNightModelItem(
    mutableState: MutableState<NightModelItem>,
    item: NightModelItem
) {
    // Writing value recomposes every reader of this state.
    mutableState.value = item
}
