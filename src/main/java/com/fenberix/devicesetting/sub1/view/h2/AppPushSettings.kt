/*
 * Builds the app push notification settings screen and its time-range picker screen with Jetpack
 * Compose, both backed by AppPushSettingsVM. AppPushSettingsScreen collects the view model's
 * uiState, loads data on entry and passes plain values and callbacks to the stateless
 * AppPushSettingsPage. That page wraps Content in a loading/error container. Content shows a
 * switch and, only while it is on, a tappable time and day range block that navigates to the
 * picker route. SelectTimeRangeScreenForApp sends each picker edit back through view model calls.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorMainBg
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.LoadingOrErrorWrapper
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.SMSwitch
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.devicesetting.sub1.SubSettingsNav
import com.fenberix.devicesetting.sub1.view.h3.SelectTimeRangePage
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel
import com.fenberix.lib.Logger

//app推送设置
@Composable
fun AppPushSettingsScreen(
    onBack: () -> Unit = {},
    viewModel: SettingsViewModel,
    navController: NavHostController
){
    // viewModel() scopes the instance to the ViewModelStoreOwner in composition, so it survives
    // recomposition; provideFactory decides how it is built.
    val vm: AppPushSettingsVM = viewModel(factory = AppPushSettingsVM.provideFactory())
    // Every new uiState emission recomposes this screen with fresh loading, error, switch and
    // range values.
    val uiState by vm.uiState.collectAsState()

    // Keyed on Unit, the load runs once each time this screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.getInitData()
    }
    val loading = uiState.isLoading
    val hasError = uiState.hasError
    val checked = uiState.enable

    // Only values and lambdas go down, so the page can render without a view model, as the preview
    // does. The error view's refresh reruns getInitData. The edit route is the enum name in upper
    // case, so the destination must be registered under that exact string.
    AppPushSettingsPage(
        onBack = { onBack() },
        loading = loading,
        error = hasError,
        refresh = { vm.getInitData() },
        checked = checked,
        onCheckedChange = {
            vm.changeSwitch(it)
        },
        onTimeEdit = {
            //跳转到选择时间的页面
            navController.navigate(SubSettingsNav.APP_PUSH_SETTINGS_TIME_RANGE.name.uppercase())
        },
        dayRangeStr = uiState.daysRangeStr,
        timeRangeStr = uiState.timeRangeStr,
        pageTile = stringResource(com.fenberix.main.R.string.sm_app_push_settings),
        subTitle = stringResource(com.fenberix.main.R.string.sm_app_push_settings_time_range),
    )
}


/**
 * A top bar with pageTile, then LoadingOrErrorWrapper, which decides when Content is composed.
 * Every parameter except the two titles has a default, and an empty subTitle2 hides that line.
 */
@Composable
fun AppPushSettingsPage(
    loading: Boolean = false,
    error: Boolean = false,
    refresh: () -> Unit = {},
    checked: Boolean = false,
    onBack: () -> Unit = {},
    onCheckedChange: (Boolean) -> Unit = {},
    onTimeEdit: () -> Unit = {},
    dayRangeStr: String = "",
    timeRangeStr: String = "",
    pageTile: String,
    subTitle: String,
    subTitle2: String = "",
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg)
    ) {
        BackTopBar(
            titleStr = pageTile,
            onBack = onBack
        )

        // Computed once so the switch row and the time-range block share one horizontal inset and
        // stay aligned.
        val lineHorizontalPadding = getSdp(30)

        LoadingOrErrorWrapper(
            loading = loading,
            error = error,
            refresh = refresh,
        ) {
            Content(
                lineHorizontalPadding,
                pageTile,
                checked,
                onCheckedChange,
                onTimeEdit,
                subTitle,
                subTitle2,
                timeRangeStr,
                dayRangeStr
            )
        }
    }
}

@Composable
private fun Content(
    lineHorizontalPadding: Dp,
    pageTile: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onTimeEdit: () -> Unit,
    subTitle: String,
    subTitle2: String,
    timeRangeStr: String,
    dayRangeStr: String
) {
    // The two paddings stack, side padding plus 20.dp on top, outside the white card.
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth()
                .background(Color.White, RoundedCornerShape((getSdp(15))))
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = lineHorizontalPadding)
                    .padding(vertical = getSdp(16)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weights of 1, 0.1 and 0.1 split the row's free width. From 240dp, the title gets
                // 200dp and the spacer and switch 20dp each, so long titles wrap instead of
                // pushing the switch off.
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = pageTile, fontSize = MID_TITLE_FONT)
                    // For an empty subTitle2 both the gap and the line are skipped;
                    // AppPushSettingsScreen never passes one.
                    if (subTitle2.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(getSdp(8)))
                        Text(text = subTitle2, color = colorGray, fontSize = MENU_SMALL_FONT)
                    }
                }
                Spacer(modifier = Modifier.weight(0.1f))
                Row(
                    modifier = Modifier.weight(0.1f).padding(horizontal = getSdp(10)),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    SMSwitch(
                        checked = checked,
                        onCheckedChange = onCheckedChange
                    )
                }
            }
            // The range block exists only while the switch is on, so the edit tap is reachable
            // only when push is enabled.
            AnimatedVisibility(visible = checked) {
                // The whole fixed-height block is the tap target for onTimeEdit, not just the
                // arrow.
                Column(
                    modifier = Modifier.height(getSdp(144))
                        .padding(horizontal = lineHorizontalPadding)
                        .fillMaxWidth()
                        .clickableWithoutIndication { onTimeEdit() },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(subTitle, fontSize = MID_TITLE_FONT)
                        // Takes all free width, pushing timeRangeStr and the arrow to the right
                        // edge.
                        Spacer(modifier = Modifier.weight(1f))
                        Text(timeRangeStr, color = colorGray)
                        Icon(
                            imageVector = ImageVector.vectorResource(com.fenberix.main.R.drawable.sm_angle_right_bracket_icon),
                            contentDescription = "",
                            modifier = Modifier.size(getSdp(20)),
                            tint = colorGray
                        )
                    }
                    Text(dayRangeStr, modifier = Modifier.padding(top = getSdp(9)), color = colorGray)

                }
            }
        }
    }
}


//app推送的时间范围选择
@Composable
fun SelectTimeRangeScreenForApp(
    onBack: () -> Unit = {},
) {
    // Whether this is the same instance as in AppPushSettingsScreen depends on the
    // ViewModelStoreOwner in scope, so this screen loads its own data on entry.
    val vm: AppPushSettingsVM = viewModel(factory = AppPushSettingsVM.provideFactory())
    val uiState by vm.uiState.collectAsState()
    LaunchedEffect(Unit) {
        vm.getInitData()
    }

    // Sits in the composable body, so it logs on every recomposition.
    Logger.info( "jdoe->SelectTimeRangeScreenForApp SelectTimeRangeScreen2: ${uiState.hashCode()} viewModel=$vm")
    Column {
        // Edits go to the view model and return through uiState, with times as second counts.
        // onComplete hands onBack to completeTimeRangeChange as a callback, so the view model
        // decides when the page closes.
        SelectTimeRangePage(
            onBack = onBack,
            pageTitle = stringResource(com.fenberix.core.R.string.sm_settings_alarm_plan_page_title2),
            onBottomShow = { vm.onBottomShow() },
            onBottomSheetSelectComplete = { vm.onBottomSheetSelectComplete() },
            onComplete = {
                vm.completeTimeRangeChange(it) { onBack() }
            },
            timeRangeDataList = uiState.timeRangeDataList,
            sheetSelectedDays = uiState.bottomSheetSelectDays,
            onSelectedDayChange = { dayData ->
                vm.changeSelectDayOnBottomSheet(dayData)
            },
            startTimeSeconds = uiState.startTimeSeconds,
            endTimeSeconds = uiState.endTimeSeconds,
            changeStartTime = { timeSeconds: Int ->
                vm.changeStartTime(timeSeconds)
            },
            changeEndTime = { timeSeconds: Int ->
                vm.changeEndTime(timeSeconds)
            },
        )
    }
}


/**
 * Only the titles and a long subTitle2 are set, showing the loaded, switched-off state for
 * checking how the description wraps beside the switch.
 */
@Preview
@Composable
fun PreviewAppPushSettingsPage() {
    AppPushSettingsPage(
        pageTile = stringResource(com.fenberix.main.R.string.sm_app_push_settings),
        subTitle = stringResource(com.fenberix.main.R.string.sm_app_push_settings_time_range),
        subTitle2 = "ajklsdfaajklsdfaajklsdfaajklsdfaajklsdfaajklsdfaajklsdfaajklsdfaajklsdfa2111",
    )
}
