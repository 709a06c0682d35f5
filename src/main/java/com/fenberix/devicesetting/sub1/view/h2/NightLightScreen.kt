/*
 * Builds the night light settings screens in Compose. NightLightSettingsScreen collects two
 * SettingsViewModel state flows, asks for a load once, and passes their values and view-model
 * callbacks to NightLightSettingsPage. That page wraps MainContent in a modal bottom sheet that
 * lists the night models. MainContent shows either the environment light options or the chosen
 * model's section: an infrared switch for model id 0, or a warm light switch and slider for the
 * others. Sliders keep a local 0..1 progress and report it only when a drag ends, and the sheet
 * hides before it reports a pick. NightLightScreen is a separate layout with fixed options that
 * shows a toast when one is tapped.
 */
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.dp
import com.fenberix.devicesetting.sub1.vm.SettingsModelState
import kotlinx.coroutines.launch
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.fenberix.common.view.getColorMainBg
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.devicesetting.R
import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.common.view.colorGray
import com.fenberix.constant.SUB_FONT
import com.fenberix.constant.pageHSidePadding
import com.fenberix.constant.showToast
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MID_TITLE_FONT
import androidx.compose.foundation.clickable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.SMSwitch
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.fenberix.constant.cornerRadius
import com.fenberix.core.extension.noIndicatorClickable
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.ui.text.font.FontWeight
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.pxToDp
import androidx.compose.runtime.MutableState
import androidx.compose.ui.tooling.preview.Preview
import com.fenberix.devicesetting.sub1.vm.getEnvironmentLightDataList

@Composable
internal fun NightLightSettingsScreen(
    onBack: () -> Unit = {},
    viewModel: SettingsViewModel,
    pageType: NightLightPageType
) {
    // Each collectAsState read recomposes this function whenever the view model emits a new night
    // light or mixed UI state.
    val nightLightState = viewModel.nightLightState.collectAsState()
    val mixUIState = viewModel.mixUIState.collectAsState()
    // With a Unit key the effect runs once each time the screen enters composition, not on
    // recomposition, so getNightLight is requested once per visit.
    LaunchedEffect(Unit) {
        viewModel.getNightLight()
    }

    // Built on every composition because it reads string resources, so titles follow the current
    // locale; the ids come in the order 2, 0, 1.
    val nightModelItems = getInitData()
    // Keyed on the stored lightModel, so a new local selection is created whenever the view
    // model's value changes; otherwise the local pick survives recomposition. Example: lightModel
    // 5 with three items is reset to 0, which selects the second list entry. A negative id passes
    // the check, matches nothing and falls back to the first entry, whose id is 2.
    val remMixUIState = remember(mixUIState.value.lightModel) {
        var id = mixUIState.value.lightModel
        // Fall back to the first model when the stored id is out of range
        if (id >= nightModelItems.size) {
            id = 0
        }
        // Looks up by id, not by index, because the list order 2, 0, 1 differs from the ids.
        mutableStateOf(nightModelItems.find { it.id == id } ?: nightModelItems[0])
    }
    NightLightSettingsPage(
        state = mixUIState.value,
        type = pageType,
        currentNightModel = remMixUIState.value,
        nightModelList = nightModelItems,
        warmLightValue = nightLightState.value.warmLightVolume,
        environmentLight = nightLightState.value.environmentLightVolume,
        onBack = onBack,
        refresh = viewModel::getNightLight,
        checked = nightLightState.value.warmLightInSettings,
        redLightChecked = nightLightState.value.infrared,
        onCheckedChange = viewModel::changeWarmLight,
        onRedLightCheckedChange = viewModel::changeRedLight,
        onItemClick = { nightModel ->
            viewModel.changeLightModel(nightModel) {
                // Updates the local selection only when changeLightModel invokes this lambda; a
                // later change of the stored lightModel rebuilds the state and overrides it.
                remMixUIState.value = nightModel
            }
        },
        onValueChange = viewModel::changeLightVolume,
        dataList = nightLightState.value.lightModelList,
        onCheckedChange2 = viewModel::changeEnvironmentLightWithCheckLineData,
        onEnvironmentLightChange = viewModel::changeEnvironmentLight
    )
}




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
    // The sheet starts hidden, and confirmValueChange always returns true, so every transition,
    // including a swipe dismiss, is accepted.
    val bottomSheetState =
        rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, confirmValueChange = { true })
    // show and hide are suspend calls, so they run in this scope, which is cancelled when the page
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Uses topRadius, as the BottomSheet background does, so the sheet's clip and its drawn
    // background have matching corners.
    val shape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius)

    ModalBottomSheetLayout(
        sheetContent = {
            BottomSheet(
                nightModelList,
                currentNightModel,
                onItemClick = { item ->
                    // Hide the sheet first, then report the selected mode
                    coroutineScope.launch { bottomSheetState.hide() }.invokeOnCompletion {
                        // invokeOnCompletion also fires when the hide job is cancelled, so the
                        // pick is still reported if the hide animation is interrupted.
                        onItemClick.invoke(item)
                    }

                },
                onClose = {
                    coroutineScope.launch { bottomSheetState.hide() }
                }
            )
        },
        sheetState = bottomSheetState,
        sheetShape = shape,
        sheetElevation = 20.dp,
    ) {
        // The arguments are positional and must follow MainContent's parameter order; for example
        // checked lands in warmLightChecked and the lambda below lands in onShow.
        MainContent(
            state,
            type,
            currentNightModel,
            {
                // Passed as onShow, so tapping the model row opens the sheet.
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

        // The environment branch ignores the model item and the light switches; it shows only the
        // option list, with a fixed title from resources.
        if (type == NightLightPageType.ENVIRONMENT) {
            BackTopBar(
                titleStr = stringResource(R.string.sm_settings_light_environment),
                onBack = onBack
            )
            LoadingOrErrorWrapper(
                loading = state.isLoading,
                error = state.hasError,
                refresh = refresh
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(getSdp(30)))
                    EnvironmentLightItem2(dataList, onCheckedChange2)
                }
            }
        } else {
            // In the model branch the title bar shows the current model's title, so it changes
            // with each pick from the sheet.
            BackTopBar(
                titleStr = item.title,
                onBack = onBack
            )

            // Both branches use the same loading and error flags from SettingsModelState and the
            // same refresh callback.
            LoadingOrErrorWrapper(
                loading = state.isLoading,
                error = state.hasError,
                refresh = refresh
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(modifier = Modifier.height(getSdp(30)))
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

@Composable
internal fun NightLightScreen(
    vModel: NightLightVModel = viewModel(),
) {
    // Taken from the composition so the option callback below can show a toast.
    val context: Context = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // 添加标题部分
        Column(
            verticalArrangement = Arrangement.Top,
            modifier = Modifier.padding(
                horizontal = 0.sdp,
                vertical = 0.sdp
            )
        ) {
            // 副标题
            Text(
                text = stringResource(R.string.sm_settings_selectRange_title2),
                fontSize = SUB_FONT,
                lineHeight = 16.stu,
                modifier = Modifier
                    .padding(
                        horizontal = 45.sdp,
                        vertical = 0.sdp
                    )
                    .fillMaxWidth(),
                textAlign = TextAlign.Center
            )
            // Leaves a fixed gap between the subtitle and the settings cards.
            Spacer(modifier = Modifier.height(100.sdp))
        }

        // ---夜灯设置---
        NightLightItem1(
            upValue = remember { mutableIntStateOf(1) },
            downValue = remember { mutableIntStateOf(1) },
            cancelBtnEnable = remember { mutableStateOf(true) },
            okBtnEnable = remember { mutableStateOf(true)},
            adjustNightLightTime = { upValue, downValue -> }
        )

        // ---环境灯设置---
        EnvironmentLightItem2(
            remember {
                // Held in remember, so the list and each option's own checked state survive
                // recomposition; the option with data 1 starts checked.
                mutableStateListOf(
                    CheckLineData("夏天持续亮灯", checked = mutableStateOf(true), data = 1),
                    CheckLineData("每晚19.00-7.00期间亮灯", checked = mutableStateOf(false), data = 2),
                    CheckLineData("每日20.30-7.00期间亮灯", checked = mutableStateOf(false), data = 3),
                    CheckLineData("不亮灯", checked = mutableStateOf(false), data = 4),
                )
            },
            onCheckedChange2 = {
                showToast(context, "------${it.toString()}------")
            }
        )
    }
}

// 环境灯设置卡片：标题、分隔线和可选项列表
@Composable
private fun EnvironmentLightItem2(
    dataList: List<CheckLineData>,
    onCheckedChange2: (CheckLineData) -> Unit = {},
) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
    ) {
        // The inner white rounded card holds the header, the divider and the rows.
        Column(
            modifier = Modifier
                .padding(top = 16.sdp)
                .background(Color.White, RoundedCornerShape(15.sdp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.sm_settings_environment_light_name),
                    modifier = Modifier.padding(start = 30.sdp, top = 34.sdp, bottom = 34.sdp),
                    fontSize = MID_TITLE_FONT
                )
            }
            // The horizontal padding comes before background, so the grey line is drawn inset by
            // 30 sdp on each side.
            Spacer(
                modifier = Modifier
                    .height(1.sdp)
                    .padding(horizontal = 30.sdp)
                    .background(colorGray)
                    .fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(27.sdp))
            Column {
                dataList.forEach {
                    // The lambda is remembered per callback and option, so each row gets the same
                    // instance until either of them changes.
                    CheckLine(it, remember(onCheckedChange2, it) { { onCheckedChange2(it) } })
                }
            }
        }
    }
}


// Environment light item: a label row above a slider row; the new value is
// reported once the slider drag finishes.
@Composable
private fun EnvironmentLightItem(
    environmentLightValue: Int = 0,
    onValueChange: (Float) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(getSdp(15))),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label row is pinned to 108 sdp high, the same height used by the other cards' header
        // rows.
        Row(
            modifier = Modifier
                .height(getSdp(108))
                .padding(start = pageHSidePadding, end = pageHSidePadding)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(text = stringResource(id = R.string.sm_settings_environment_light_name), style = labelStyle)
            Spacer(modifier = Modifier.weight(1f))
        }
        // 一行滑块
        Row(
            modifier = Modifier
                .padding(start = getSdp(30),  top = getSdp(16), end = getSdp(30), bottom = getSdp(30))
                .clickable(
                    onClick = {}
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Rebuilt whenever the incoming value changes; the value is taken as 0..100 and mapped
            // to a fraction, for example 40 becomes 0.4.
            var progress by remember(environmentLightValue) { mutableStateOf(environmentLightValue.toFloat() / 100f)}
            // During a drag only the local progress changes; onValueChange receives the final
            // fraction (0.4 in the example), not a 0..100 value.
            SliderWithLabel(
                value = progress,
                valueRange = 0f..1f,
                onValueChange = { newValue ->
                    progress = newValue // 直接更新外部状态
                },
                onValueChangeFinished = {
                    onValueChange(progress)
                },
            )
        }
    }
}


/**
 * Warm light card: a label with a switch, a grey description, and a brightness slider.
 */
@Composable
private fun WarmLightItem(
    warmLightValue: Int = 0, warmLightChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onValueChange: (Float) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(color = Color.White, shape = RoundedCornerShape(15.sdp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .height(108.sdp)
                .padding(
                    start = pageHSidePadding,
                    end = pageHSidePadding
                )
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            Text(
                text = stringResource(id = R.string.sm_settings_night_light_name),
                style = labelStyle
            )
            Spacer(modifier = Modifier.weight(1f))
            // The checked value comes from the caller; the switch reports taps through
            // onCheckedChange.
            SMSwitch(checked = warmLightChecked, onCheckedChange = onCheckedChange)

        }


        Row(
            modifier = Modifier.padding(
                start = pageHSidePadding,
                top = 10.sdp,
                end = pageHSidePadding
            ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            Text(
                text = stringResource(id = R.string.sm_settings_night_light_warm_light_desc),
                fontSize = 28.stu,
                color = colorGray
            )


        }
        // The brightness as a 0..1 slider; the caller gets the fraction once the drag ends.
        var progress by remember(warmLightValue) { mutableStateOf(warmLightValue / 100f) }
        Row(Modifier.padding(start = 30.sdp, top = 16.sdp, end = 30.sdp, bottom = 30.sdp)) {
            // For example warmLightValue 75 starts the slider at 0.75; the caller gets the
            // fraction only in onValueChangeFinished, so a drag yields one call.
            SliderWithLabel(value = progress, valueRange = 0f..1f, onValueChange = { progress = it }, onValueChangeFinished = { onValueChange(progress) })
        }

    }
}

/**
 * Shared by the card labels and the model row label: black text at 28.stu.
 */
val labelStyle = TextStyle(color = Color.Black, fontSize = 28.stu)

/**
 * Emits two siblings, the white card and a description row, so the caller's Column stacks them and
 * the description sits below the card, outside it.
 */
@Composable
private fun InfraredItem(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(15.sdp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .height(108.sdp)
                .padding(start = pageHSidePadding, end = pageHSidePadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.sm_settings_night_light_red_light_name),
                style = labelStyle
            )
            Spacer(Modifier.weight(1f))
            SMSwitch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    }
    // Placed after the card, not inside it, so the grey description text appears on the page
    // background.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier.padding(
            start = pageHSidePadding,
            end = pageHSidePadding,
            top = 10.sdp
        )
    ) {
        Text(
            text = stringResource(R.string.sm_settings_night_light_red_light_desc),
            modifier = Modifier,
            fontSize = 28.stu,
            color = colorGray,
        )
    }
}


/**
 * Shared by the sheet shape and the BottomSheet background so their top corners match.
 */
val topRadius = 40.sdp

/**
 * Sets the close icon's top and end offsets in BottomSheet, each with 10 sdp added.
 */
val pageLRPadding = 25.sdp

/**
 * Model row: a label on the left and the current model title with an arrow on the right; tapping
 * the row or the arrow calls onShow.
 */
@Composable
private fun ModelItem(onShow: () -> Unit, item: NightModelItem) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .height(108.sdp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start
    ) {
        val iconSize = 32.sdp
        Row(
            modifier = Modifier
                .padding(start = pageHSidePadding, end = pageHSidePadding)
                .noIndicatorClickable { onShow() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.sm_settings_night_light_model_label), style = labelStyle)
            Spacer(modifier = Modifier.weight(1f))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(color = colorGray, text = item.title)
                Icon(
                    imageVector = ImageVector.vectorResource(com.fenberix.core.R.drawable.sm_angle_right_bracket_icon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(iconSize)
                        .noIndicatorClickable { onShow() },
                    tint = colorGray
                )
            }
        }
    }
}

/**
 * Sheet content: a close button, then one tappable block per model, with the selected one titled
 * in purple.
 */
@Composable
fun BottomSheet(
    list: List<NightModelItem>,
    selectItem: NightModelItem,
    onItemClick: (NightModelItem) -> Unit,
    onClose: () -> Unit = {}
) {

    Column(
        modifier = Modifier
            .background(
                color = Color.White,
                shape = RoundedCornerShape(topStart = topRadius, topEnd = topRadius)
            )
            .fillMaxWidth()
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 0.dp, top = pageLRPadding + 10.sdp, end = pageLRPadding + 10.sdp, bottom = 0.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top

        ) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = "", modifier = Modifier.clickable {
                onClose()
            })
        }
        list.forEachIndexed { index, nightModelItem ->
            val textColor = if (nightModelItem == selectItem) colorPurple else Color.Black
            Column(
                modifier = Modifier
                    .clickable { onItemClick(nightModelItem) }
                    .background(Color.White)
                    .fillMaxWidth()
                    .padding(top = 31.sdp, bottom = 31.sdp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = nightModelItem.title,
                    modifier = Modifier,
                    color = textColor,
                    fontSize = 34.stu,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.width(30.sdp))
                Text(
                    text = nightModelItem.desc,
                    modifier = Modifier.padding(horizontal = 60.sdp),
                    color = Color.Gray,
                    fontSize = 28.stu,
                    textAlign = TextAlign.Center
                )
            }

            // Divider between items, not after the last one
            if (index != list.size - 1) {
                // A one pixel high grey line converted to dp, drawn only between items.
                Spacer(
                    modifier = Modifier
                        .height(1f.pxToDp)
                        .fillMaxWidth()
                        .background(Color(0xFFE7E7E7))
                )
            }

        }

        // Leaves a gap below the last item.
        Spacer(modifier = Modifier.height(66.sdp))
    }
}

/**
 * Preview with default callbacks and a hidden sheet; list[0] has id 2, so the preview shows the
 * warm light card with its switch on.
 */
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
            currentNightModel = list[0],
            nightModelList = list,
            checked = true,
            dataList = getEnvironmentLightDataList().toMutableList(),
        )
    }
}

/**
 * Built as a fresh list on each call; the id 0 model is the one that shows the infrared card
 * instead of the warm light card.
 */
@Composable
private fun getInitData(): List<NightModelItem> {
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

/**
 * Shows the sheet on its own with list[1], the id 0 model, highlighted.
 */
@Composable
@Preview(showBackground = true)
fun PreviewNightLightSettingsPageBottomSheet() {
    val list = getInitData()
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        BottomSheet(
            list = list,
            selectItem = list[1],
            onItemClick = {},
            onClose = {},
        )
    }
}

/**
 * Writes the new model into the given state, which recomposes any reader of that state.
 */
private fun selectNightModelItem(
    mutableState: MutableState<NightModelItem>,
    item: NightModelItem
) {
    mutableState.value = item
}
