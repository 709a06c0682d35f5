/*
 * Shows the alarm settings screen for a camera and routes its edits to SettingsAlarmViewModel. The
 * public entry collects the view model's AlarmBean state and wraps each view model setter in a
 * plain callback for a private overload. That overload keeps the current sub-page as a remembered
 * string key and picks the page with a `when`; each page receives lambdas that reassign the key to
 * go back or deeper. Alarm-plan writes are suspend calls launched in a composition-scoped
 * coroutine, and the add page returns to the plan list only when the write reports success. Most
 * option labels are top-level lists whose positions are compared with integer fields of the bean,
 * so list order must match the bean's values.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenrofen.settings.component.ITEM_TYPE_NONE
import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.SettingItemSelect
import com.fenrofen.settings.component.SettingNormalItem
import com.fenrofen.settings.data.AlarmBean
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.common.view.color999
import com.fenberix.common.view.colorGray
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.pxToDp
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BackTopBar
import kotlinx.coroutines.launch

/**
 * Collects uiState into Compose state and maps every callback onto one view model method, passing
 * the arguments through unchanged.
 */
@Composable
fun SettingsAlarmRoute(
    viewModel: SettingsAlarmViewModel,
    onBack: () -> Unit,
) {
    val bean by viewModel.uiState.collectAsStateWithLifecycle()
    // onSetAlarmPlan keeps setAlarmTimes as a suspend call returning Boolean, so the inner
    // overload can await the result before it changes page.
    SettingsAlarmRoute(
        uiState = bean,
        onBack = onBack,
        onDetectClick = { enable, level -> viewModel.onDetectClick(enable, level) },
        onRemoveProtectAlert = { enable -> viewModel.setRemoveProtectAlert(enable) },
        onChangeSoundType = { type -> viewModel.setFloodCameraVoiceLightAlarmType(type) },
        onSoundEnable = { enable -> viewModel.setFloodCameraVoiceLightAlarmEnable(enable) },
        onDcbEnable = { enable, level -> viewModel.onDcbEnable(enable, level) },
        onDuration = { duration -> viewModel.setPlaybackRecordVideo(duration) },
        onWorkMode = { mode -> viewModel.setWorkMode(mode) },
        onSetAlarmPlan = { enable, startTime, endTime, repeat -> viewModel.setAlarmTimes(enable, startTime, endTime, repeat) },
    )
}

/**
 * Holds all in-screen navigation and reads only the bean and the callbacks, never the view model.
 */
@Composable
private fun SettingsAlarmRoute(
    uiState: AlarmBean,
    onBack: () -> Unit,
    onDetectClick: (Boolean, Int) -> Unit,
    onRemoveProtectAlert: (Boolean) -> Unit,
    onChangeSoundType: (Int) -> Unit,
    onSoundEnable: (Boolean) -> Unit,
    onDcbEnable: (Boolean, Int) -> Unit,
    onDuration: (Int) -> Unit,
    onWorkMode: (Int) -> Unit,
    onSetAlarmPlan: suspend (Boolean, String, String, List<Int>) -> Boolean
) {

    // 创建协程作用域
    val scope = rememberCoroutineScope()

    // Kept with remember only, not a saveable state, so the screen starts again at PAGE_ALARM_MAIN
    // each time this composable enters composition.
    var pageType by remember {
        mutableStateOf(PAGE_ALARM_MAIN)
    }

    // Rows in AlarmMain and AlarmDetection pass their route string to onItemClick, and that string
    // becomes pageType as it stands, so each route must equal one of the PAGE_ALARM_ constants.
    // The when has no else branch, so an unknown key renders nothing.
    when(pageType) {
        PAGE_ALARM_MAIN -> AlarmMain(uiState, onBack, { pageType = it }, onRemoveProtectAlert)
        // Back from detection goes to main, and rows inside it can navigate further, for example
        // to the alarm area page.
        PAGE_ALARM_MOTION_DETECTION -> AlarmDetection(uiState, { pageType = PAGE_ALARM_MAIN }, onDetectClick, { pageType = it }, onWorkMode)
        // Back from the region editor returns to motion detection, the page that opens it, not to
        // main.
        PAGE_ALARM_HUMAN -> AlarmHuman(uiState) { pageType = PAGE_ALARM_MOTION_DETECTION }
        PAGE_ALARM_NOISE -> AlarmNoisePage(uiState, onDcbEnable) { pageType = PAGE_ALARM_MAIN }
        PAGE_ALARM_SOUND_LIGHT -> AlarmSound(uiState, { pageType = PAGE_ALARM_MAIN }, onChangeSoundType, onSoundEnable)
        // On the plan list the Boolean result of the write is ignored and the page stays where it
        // is; the add action opens PAGE_ALARM_PLAN_ADD.
        PAGE_ALARM_PLAN -> AlarmPlan(uiState, { pageType = PAGE_ALARM_MAIN }, { pageType = PAGE_ALARM_PLAN_ADD }) { enable, startTime, endTime, repeat ->
            scope.launch {
                onSetAlarmPlan.invoke(enable, startTime, endTime, repeat)
            }
        }
        PAGE_ALARM_PLAN_ADD -> AlarmPlanAdd(uiState, { enable, startTime, endTime, repeat ->
            scope.launch {
                // The scope comes from rememberCoroutineScope, so it is cancelled when this
                // composable leaves composition; a write still pending at that point never reaches
                // the page change below.
                val success = onSetAlarmPlan.invoke(enable, startTime, endTime, repeat)
                // On false the add page stays open; only a successful write returns to the plan
                // list.
                if (success) {
                    pageType = PAGE_ALARM_PLAN
                }
            }
        }, { pageType = PAGE_ALARM_PLAN })
        // Back from the custom page goes to motion detection, not to main.
        PAGE_ALARM_4G_CUSTOM -> Alarm4GCustom(uiState, { pageType = PAGE_ALARM_MOTION_DETECTION }, onDuration)
    }
}

/**
 * Shows a master switch for sound-and-light alarms and, while it is on, a single-choice list of
 * three alarm modes.
 */
@Composable
private fun AlarmSound(
    uiState: AlarmBean,
    onBack: () -> Unit,
    onChangeSoundType: (Int) -> Unit,
    onSoundEnable: (Boolean) -> Unit
) {
    // System back runs the same onBack as the top bar, so both return to the main page.
    BackHandler {
        onBack.invoke()
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_alarm_sound_light),
            onBack = onBack
        )

        SettingGroup {
            // onItemClick is empty here, so tapping the row does nothing even though it carries a
            // route; only the switch has an effect.
            SettingNormalItem(
                name = stringResource(id = R.string.device_setting_alarm_sound_light),
                onItemClick = {},
                onSwitchClick = { _, enable ->
                    onSoundEnable.invoke(enable)
                },
                value = uiState.slaEnable,
                type = 0,
                route = PAGE_ALARM_SOUND_LIGHT,
                showBottom = false
            )
        }

        Text(
            text = stringResource(id = R.string.device_setting_alarm_sound_light_enable),
            modifier = Modifier.padding(start = 34.sdp, top = 34.sdp),
        )

        // The mode list follows the bean, so it disappears on the next emitted state after the
        // switch is turned off.
        if (uiState.slaEnable) {
            Text(
                text = stringResource(id = R.string.device_setting_alarm_manner),
                modifier = Modifier.padding(start = 34.sdp, top = 34.sdp),
            )

            SettingGroup {
                // A row is selected when its position equals slaType. For example, slaType 2 marks
                // the third pair. Only the last row, where index 2 equals size 3 minus 1, gets the
                // 34.sdp bottom padding. A slaType outside 0..2 marks no row.
                SOUND_LIGHT_TYPE.forEachIndexed { index, pair ->
                    SettingItemSelect(
                        name = pair.first,
                        subName = pair.second,
                        selected = (index == uiState.slaType),
                        index = index,
                        bottom = if (index == SOUND_LIGHT_TYPE.size - 1) 34.sdp else 0.dp,
                        onSwitchClick = {
                            onChangeSoundType.invoke(it)
                        }
                    )
                }
            }
        }
    }

}

/**
 * Configures motion detection with one switch shared by the camera-based detector (MD) and the PIR
 * sensor. Sensitivity, work mode and alarm area controls appear only while at least one supported
 * detector is enabled.
 */
@Composable
private fun AlarmDetection(
    uiState: AlarmBean,
    onBack: () -> Unit,
    onDetectClick: (Boolean, Int) -> Unit,
    onItemClick: (String) -> Unit,
    onWorkMode: (Int) -> Unit
) {
    BackHandler {
        onBack.invoke()
    }

    Column(modifier = Modifier.fillMaxSize()) {
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_alarm_move_detect),
            onBack = onBack
        )

        Spacer(modifier = Modifier.height(34.sdp))

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            SettingGroup {
                // The switch sends level 0 both when turning on and when turning off; choosing the
                // real level is left to onDetectClick's receiver.
                SettingNormalItem(
                    name = stringResource(id = R.string.device_setting_alarm_move_detect),
                    onItemClick = {},
                    onSwitchClick = { _, enable ->
                        onDetectClick.invoke(enable, 0)
                    },
                    value = ((uiState.supportMD && uiState.mdEnable)||(uiState.supportPir && uiState.pirEnable)),
                    type = 0,
                    route = "",
                    showBottom = false
                )
            }

            Text(
                text = stringResource(id = R.string.device_setting_alarm_move_detect_tips),
                modifier = Modifier.padding(start = 34.sdp, end = 34.sdp, top = 34.sdp),
                color = color999
            )

            if (uiState.supportMD && uiState.mdEnable) {
                SettingGroup {
                    // The selected row is the one whose position equals motionDetSensitivity, so
                    // positions 0..2 stand for low, mid and high. A tap always sends enable true
                    // with the level the row reports.
                    DETECT_NAME.forEachIndexed{ index, it ->
                        SettingItemSelect(
                            name = it,
                            selected = (uiState.motionDetSensitivity == index),
                            index = index,
                            bottom = if (index == DETECT_NAME.size -1) 34.sdp else 0.dp,
                            onSwitchClick = { level ->
                                onDetectClick.invoke(true, level)
                            }
                        )
                    }
                }
            }

            if (uiState.supportPir && uiState.pirEnable) {
                SettingGroup {

                    Text(
                        stringResource(id = R.string.device_setting_alarm_sensitivity),
                        modifier = Modifier.padding(start = 34.sdp, top = 34.sdp)
                    )
                    // Seeded once from pirDetLevel and then held locally, so the thumb follows a
                    // drag without a round trip through the view model.
                    var ps by remember { mutableStateOf(uiState.pirDetLevel.toFloat()) }
                    // A range of 1..plv with plv - 2 steps gives exactly plv snap positions. For
                    // example, plv 5 gives 3 inner steps and positions 1,2,3,4,5, so ps.toInt() is
                    // exact. Only the value at the end of a drag is sent. Ticks are transparent
                    // because the number row below marks the positions.
                    Slider(
                        modifier = Modifier.padding(horizontal = 30.sdp),
                        value = ps,
                        onValueChange = {
                            ps = it
                        },
                        valueRange = 1f..uiState.plv.toFloat(),
                        steps = uiState.plv - 2,
                        onValueChangeFinished = {
                            onDetectClick.invoke(true, ps.toInt())
                        },
                        colors = SliderDefaults.colors(
                            activeTickColor = Color.Transparent,
                            inactiveTickColor = Color.Transparent
                        )
                    )

                    // Starts as an empty rect and is replaced by the row's bounds after layout,
                    // which recomposes the labels with the real width.
                    var rangeOfValue by remember { mutableStateOf(Rect(0f, 0f, 0f, 0f)) }

                    // 旁边的数字标记
                    Row(
                        modifier = Modifier
                            .padding(start = 34.sdp, end = 34.sdp, bottom = 34.sdp)
                            .fillMaxWidth()
                            .onGloballyPositioned {
                                rangeOfValue = it.boundsInRoot()
                            },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Pixel width per gap between slider positions. For example, a 900px row
                        // with plv 5 gives 900 / 4 = 225px, and each label then gets 215px
                        // converted to dp.
                        val count: Float = (rangeOfValue.right - rangeOfValue.left) / (uiState.plv - 1)
                        // Draws plv labels numbered 1..plv; for any non-negative plv, (0 until
                        // plv).count() is simply plv.
                        repeat((0 until uiState.plv).count()) {
                            Text(
                                text = (it + 1).toString(),
                                modifier = Modifier.width((count-10).pxToDp),
                                color = color999
                            )
                        }
                    }
                }

                Text(
                    text = stringResource(id = R.string.device_setting_alarm_move_sensitivity_tips),
                    modifier = Modifier.padding(start = 34.sdp, end = 34.sdp, top = 34.sdp),
                    color = color999
                )
            }

            if ((uiState.supportMD && uiState.mdEnable) || (uiState.supportPir && uiState.pirEnable)){
                if (uiState.supportLwm){
                    Text(text = stringResource(id = R.string.device_setting_alarm_select_work_mode),
                        modifier = Modifier.padding(start = 34.sdp, end = 34.sdp, top = 34.sdp),
                        color = color999
                    )
                    // Each mode sits in its own group. Only index 0, power saving, gets a tips
                    // line, and WORK_MODE_DESC is read at the same index, so both lists must keep
                    // the same length and order. The selected mode is the one whose position
                    // equals workMode.
                    WORK_MODE.forEachIndexed{ index, it ->
                        SettingGroup {
                            WorkModeItem(
                                modifier = Modifier.padding(34.sdp),
                                name = it,
                                tips = if (index == 0) string(id = R.string.device_setting_work_mode_power_saving_tips) else "",
                                desc = WORK_MODE_DESC[index],
                                enable = (uiState.workMode == index),
                                index = index,
                                onSwitchClick = onWorkMode
                            )
                        }
                    }
                }

                SettingGroup {
                    // The route "human" equals PAGE_ALARM_HUMAN, so this row opens the region
                    // editor.
                    SettingNormalItem(
                        name = string(id = R.string.device_setting_alarm_human_type_alarm_area),
                        onItemClick = {
                            onItemClick.invoke(it)
                        },
                        route = "human",
                        showBottom = false
                    )
                }

                Spacer(
                    modifier = Modifier
                        .height(34.sdp)
                        .background(Color.Transparent)
                )
            }
        }
    }
}

/**
 * Lists each alarm section only when its support flag is set. Rows that lead elsewhere pass their
 * route constant to onItemClick, and the caller uses it directly as the next page key. No
 * BackHandler is installed here.
 */
@Composable
private fun AlarmMain(
    uiState: AlarmBean,
    onBack: () -> Unit,
    onItemClick: (String) -> Unit,
    onRemoveProtectAlert: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier,
    ) {
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_alarm),
            onBack = onBack
        )

        Spacer(modifier = Modifier.height(34.sdp))

        Column(
            modifier = Modifier,
        ) {

            if (uiState.supportMD || uiState.supportPir) {
                Text(
                    text = stringResource(id = R.string.device_setting_alarm_move),
                    modifier = Modifier.padding(start = 34.sdp)
                )

                SettingGroup {
                    SettingNormalItem(
                        name = stringResource(id = R.string.device_setting_alarm_move_detect),
                        onItemClick = onItemClick,
                        route = PAGE_ALARM_MOTION_DETECTION,
                        showBottom = false
                    )
                }
            }

            if (uiState.supportFcb) {
                Text(
                    text = stringResource(id = R.string.device_setting_alarm_tamper_proof),
                    modifier = Modifier.padding(start = 34.sdp, top = 34.sdp)
                )

                SettingGroup {
                    // The tamper toggle acts only through its switch: the row's click is empty and
                    // its route is blank.
                    SettingNormalItem(
                        name = stringResource(id = R.string.device_setting_alarm_tamper_proof),
                        onItemClick = {},
                        onSwitchClick = { _, enable -> onRemoveProtectAlert.invoke(enable) },
                        value = uiState.fcbEnable,
                        type = 0,
                        route = "",
                        showBottom = false
                    )
                }
            }

            if (uiState.supportDcb) {
                Text(
                    text = stringResource(id = R.string.device_setting_alarm_voice),
                    modifier = Modifier.padding(start = 34.sdp, top = 34.sdp)
                )

                SettingGroup {
                    SettingNormalItem(
                        name = stringResource(id = R.string.device_setting_alarm_noise),
                        subValue = if (uiState.dcbEnable) DETECT_NAME[uiState.dcbLevel] else string(id = R.string.close),
                        onItemClick = onItemClick,
                        type = 1,
                        route = PAGE_ALARM_NOISE,
                        showBottom = false
                    )
                }
            }

            if (uiState.supportSla) {
                Text(
                    text = stringResource(id = R.string.device_setting_alarm_sound_light),
                    modifier = Modifier.padding(start = 34.sdp, top = 34.sdp)
                )

                SettingGroup {
                    SettingNormalItem(
                        name = stringResource(id = R.string.device_setting_alarm_sound_light),
                        onItemClick = onItemClick,
                        type = 1,
                        route = PAGE_ALARM_SOUND_LIGHT,
                        showBottom = false
                    )
                }
            }

            if (uiState.supportAlp) {
                Text(
                    text = stringResource(id = R.string.device_setting_alarm_plan),
                    modifier = Modifier.padding(start = 34.sdp, top = 34.sdp),
                    color = colorGray
                )

                SettingGroup {
                    SettingNormalItem(
                        name = stringResource(id = R.string.device_setting_alarm_plan),
                        onItemClick = onItemClick,
                        type = 1,
                        route = PAGE_ALARM_PLAN,
                        showBottom = false
                    )
                }
            }
        }
    }
}


/**
 * Opens the region editor for the bean's device. viewModel() returns any
 * FenrofenRegionEditViewModel already held by the current ViewModelStoreOwner, so the factory, and
 * with it deviceId, is used only when the owner has none yet.
 */
@Composable
fun AlarmHuman(
    uiState: AlarmBean,
    onBack: () -> Unit,
) {
    BackHandler {
        onBack.invoke()
    }

    val viewModel : FenrofenRegionEditViewModel = viewModel(
        factory = FenrofenRegionEditViewModel.provideFactory(
            deviceId = uiState.deviceId
        )
    )

    // The third argument, the page title, is passed by position.
    RegionEditScreen(
        onBack = onBack,
        viewModel = viewModel,
        string(id = R.string.device_setting_alarm_human_type_alarm_area),
    )
}


/**
 * Shows a fixed alarm-tone row and a single-choice list of SD recording durations.
 */
@Composable
fun Alarm4GCustom(
    uiState: AlarmBean,
    onBack: () -> Unit,
    onDuration: (Int) -> Unit,
){
    BackHandler {
        onBack.invoke()
    }
    Column(
        modifier = Modifier,
    ) {
        BackTopBar(
            titleStr = stringResource(id = R.string.device_setting_alarm_costom),
            onBack = onBack
        )
        Spacer(modifier = Modifier.height(34.sdp))
        SettingGroup {
            SelectLightAlertTone()
        }

        Text(text = stringResource(id = R.string.device_setting_alarm_recod_time),
            modifier = Modifier.padding(start = 34.sdp, top = 34.sdp),
            )
        SettingGroup {
            // Selection compares values, not positions. For example, sdRecordDuration 120 marks
            // the second row, and a value outside the list marks none. A tap sends the duration
            // value itself.
            RECORD_DURATION.forEachIndexed { index, item ->
                SettingItemSelect(
                    name = item.toDuration(),
                    selected = (item == uiState.sdRecordDuration) ,
                    index = index,
                    onSwitchClick = {
                        onDuration.invoke(item)
                    }
                )
            }
        }

    }
}

/**
 * Turns 60, 120 or 180 into a localized minute label; any other value falls back to the bare
 * number with no unit.
 */
private fun Int.toDuration(): String {
    return when (this) {
        60  -> string(R.string.one_minute)
        120 -> string(R.string.two_minutes)
        180 -> string(R.string.three_minutes)
        else -> toString()
    }
}

/**
 * Durations in seconds, judging by the 60 to one minute mapping above; toDuration has a label for
 * exactly these three.
 */
val RECORD_DURATION = mutableListOf<Int>(60, 120, 180)

/**
 * Pairs of title and tip, one per alarm mode. The list position is the value compared with
 * slaType, so the order must not change. Like the lists below, it is filled once when the
 * top-level values are initialized, not on each composition.
 */
private val SOUND_LIGHT_TYPE = mutableListOf<Pair<String, String>>(
    string(R.string.device_setting_alarm_sound_light_sound) to string(R.string.device_setting_alarm_sound_light_sound_tip),
    string(R.string.device_setting_alarm_sound_light_light) to string(R.string.device_setting_alarm_sound_light_light_tip),
    string(R.string.device_setting_alarm_sound_light_sound_light) to string(R.string.device_setting_alarm_sound_light_sound_light_tip),
)

/**
 * Position is the level value: 0 low, 1 mid, 2 high. Motion sensitivity and the noise subtitle
 * both read it.
 */
val DETECT_NAME =
    mutableListOf<String>(
        string(id = R.string.low),
        string(id = R.string.mid),
        string(id = R.string.hight)
    )

/**
 * Position is the workMode value; WORK_MODE_DESC below must stay parallel to it.
 */
val WORK_MODE = mutableListOf<String>(
    string(id = R.string.device_setting_work_mode_power_saving),
    string(id = R.string.device_setting_work_mode_performance)
)

val WORK_MODE_DESC = mutableListOf<String>(
    string(id = R.string.device_setting_work_mode_power_saving_desc),
    string(id = R.string.device_setting_work_mode_performance_desc)
)

/**
 * Page keys for pageType. The row routes must use the same strings, for example "human" in
 * AlarmDetection.
 */
private const val PAGE_ALARM_MOTION_DETECTION = "detection"
private const val PAGE_ALARM_HUMAN = "human"
private const val PAGE_ALARM_PLAN_ADD: String = "plan_add"
private const val PAGE_ALARM_PLAN = "plan"
private const val PAGE_ALARM_NOISE = "noise"
private const val PAGE_ALARM_SOUND_LIGHT = "sound"
private const val PAGE_ALARM_MAIN = "main"
private const val PAGE_ALARM_4G_CUSTOM = "custom"

/**
 * The alarm tone row of the 4G custom page: the camera alarms with sound and light.
 */
@Composable
private fun SelectLightAlertTone() {
    // ITEM_TYPE_NONE with no callbacks makes the row a static label with nothing to toggle or
    // open.
    SettingNormalItem(name = stringResource(id = R.string.device_setting_alarm_sound_light), type = ITEM_TYPE_NONE, showBottom = false)
}
