package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.fenberix.common.view.getColorMainBg
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.sub1.vm.SettingsModelState

// Night light page body: shows the environment light list or the selected night model's
// items, depending on the page type, inside a loading/error wrapper.
@Composable
private fun MainContent(
    state: SettingsModelState = SettingsModelState(),
    type: NightLightPageType,
    item: NightModelItem,
    onShow: () -> Unit,
    onBack: () -> Unit,
    warmLightValue: Int = 0,
    environmentLight: Int = 0,
    warmLightChecked: Boolean,
    redLightChecked: Boolean,
    refresh: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit,
    onRedLightCheckedChange: (Boolean) -> Unit,
    onValueChange: (Float) -> Unit,
    onEnvironmentLightChange: (Float) -> Unit = {},
    dataList: List<CheckLineData>,
    onCheckedChange2: (CheckLineData) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = getColorMainBg()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        if (type == NightLightPageType.ENVIRONMENT) {
            // The top bar sits outside the loading wrapper, so back navigation stays available
            // while loading or after an error.
            BackTopBar(
                title = stringResource(R.string.sm_settings_light_environment),
                onBack = onBack
            )
            // Retry calls refresh, which defaults to a no-op, so the retry action does nothing
            // unless the caller passes a refresh.
            LoadingOrErrorWrapper(
                isLoading = state.isLoading,
                hasError = state.hasError,
                onRetry = refresh
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(getSdp(30)))
                    // Only dataList and onCheckedChange2 drive this branch; item and the warm and
                    // red light values are ignored here.
                    EnvironmentLightItem2(dataList, onCheckedChange2)
                }
            }
        } else {
            // The title comes from the selected model, not a fixed string.
            BackTopBar(
                title = item.title,
                onBack = onBack
            )

            LoadingOrErrorWrapper(
                isLoading = state.isLoading,
                hasError = state.hasError,
                onRetry = refresh
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Same 30 sdp top gap as the environment branch.
                    Spacer(modifier = Modifier.height(getSdp(30)))
                    // The two id checks below are complementary, so exactly one of the infrared
                    // and warm light sections follows the model row.
                    ModelItem(onShow, item)
                    // Infrared light section, only for the model with id 0
                    if (item.id == 0) {
                        InfraredItem(redLightChecked, onRedLightCheckedChange)
                    }
                    // Warm light section for every other model
                    if (item.id != 0) {
                        WarmLightItem(warmLightValue, warmLightChecked, onCheckedChange, onValueChange)
                    }

                }
            }

        }

    }
}
