package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.getSdp
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import kotlinx.coroutines.launch

/**
 * 底部面板圆角
 */
private val topRadius = 40.getSdp()

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun NightLightSettingsPage(
    state: SettingsModelState = SettingsModelState(),
    type: NightLightPageType = NightLightPageType.NORMAL,
    /*当前夜光模式*/
    currentNightModel: NightModelItem,
    /*模式集合*/
    nightModelList: List<NightModelItem>,
    /*暖光*/
    warmLightValue: Int = 0,
    /*环境光感*/
    environmentLight: Int = 0,
    onBack: () -> Unit = {},
    refresh: () -> Unit = {},
    checked: Boolean = false,
    redLightChecked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
    onRedLightCheckedChange: (Boolean) -> Unit = {},
    onItemClick: (NightModelItem) -> Unit = {},//选择模式
    onValueChange: (Float) -> Unit = {},//暖光
    dataList: MutableList<CheckLineData> = arrayListOf(),//自定义模式集合
    onCheckedChange2: (CheckLineData) -> Unit = {},//自定义-选择
    onEnvironmentLightChange: (Float) -> Unit = {},//环境光感
) {
    // The sheet starts hidden, and confirmStateChange always returns true, so swipes and outside
    // taps may move it to any state without a veto.
    val bottomSheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, confirmStateChange = { true })
    // show() and hide() are suspending animations, so they need a scope tied to this composition.
    val coroutineScope = rememberCoroutineScope()

    // Only the top corners are rounded because the sheet rises from the bottom edge.
    val shape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius)

    ModalBottomSheetLayout(
        sheetContent = {
            BottomSheet(
                nightModelList,
                currentNightModel,
                onItemClick = { item ->
                    // Hide the sheet first, then report the selected mode
                    coroutineScope.launch { bottomSheetState.hide() }.invokeOnCompletion {
                        // invokeOnCompletion also fires if the hide coroutine is cancelled, so the
                        // chosen mode is still reported even when the animation is interrupted.
                        onItemClick.invoke(item)
                    }

                },
                function = {
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        },
        sheetState = bottomSheetState,
        sheetShape = shape,
        sheetElevation = 20.dp,
    ) {
        MainContent(
            state,
            type,
            currentNightModel,
            {
                // The callback passed to MainContent only opens the mode sheet.
                coroutineScope.launch { bottomSheetState.show() }
            },
            onBack,
            warmLightValue,
            environmentLight,
            checked,
            redLightChecked,
            refresh,
            onCheckedChange,
            onRedLightCheckedChange,
            onValueChange,
            onEnvironmentLightChange,
            dataList,
            onCheckedChange2
        )

    }

}
