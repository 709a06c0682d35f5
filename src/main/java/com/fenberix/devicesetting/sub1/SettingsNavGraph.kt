package com.fenberix.devicesetting.sub1

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.fenberix.devicesetting.sub1.view.h2.AlarmAccuracySettingsScreen
import com.fenberix.devicesetting.sub1.view.h2.RegionEditScreen
import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

// 设置页导航图：为每个 SubSettingsNav 路由注册对应界面
class SettingsNavGraph(private val viewModel: SettingsViewModel, private val activity: SubDeviceSettingsActivity, private val navController: NavHostController, private val viewModelForRegionEdit: RegionEditViewModel, private val onBack: () -> Unit) :
    (NavGraphBuilder) -> Unit {
    /**
     * Implementing (NavGraphBuilder) -> Unit lets an instance be passed wherever a NavHost builder
     * lambda is expected. Each route is the enum constant's name, so renaming a constant changes
     * its route string.
     */
    override fun invoke(navHost: NavGraphBuilder) {
        navHost.composable(SubSettingsNav.ROTATE_EDIT.name) { RotateEditContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.OTA_UPGRAD.name) { OtaUpgradContent(navController,viewModel, activity) }
        navHost.composable(SubSettingsNav.WDR_EDIT.name) { WdrEditContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.NIGHT_LIGHT_EDIT.name) { NightLightEditContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.LIGHT_ENVIRONMENT.name) { LightEnvironmentContent(viewModel, activity) }
        // The three detection routes share one RegionEditViewModel instance. The route name passed
        // as the third argument is the only thing that tells the screen which region kind it is
        // editing.
        navHost.composable(SubSettingsNav.DETECT_MOVE.name) {
            RegionEditScreen(
                onBack, viewModelForRegionEdit,
                SubSettingsNav.DETECT_MOVE.name
            )
        }
        navHost.composable(SubSettingsNav.DETECT_AI_FENCE.name) {
            RegionEditScreen(
                onBack, viewModelForRegionEdit,
                SubSettingsNav.DETECT_AI_FENCE.name
            )
        }
        navHost.composable(SubSettingsNav.DETECT_HUMAN.name) {
            RegionEditScreen(
                onBack, viewModelForRegionEdit,
                SubSettingsNav.DETECT_HUMAN.name
            )
        }
        // This screen and the region screens receive onBack rather than navController, so leaving
        // them goes through the caller's back handling.
        navHost.composable(SubSettingsNav.ALARM_ACCURACY_EDIT.name) {
            AlarmAccuracySettingsScreen(
                onBack,
                viewModel
            )
        }
        navHost.composable(SubSettingsNav.SELECT_TIME_RANGE.name) {
            SelectTimeRangeContent(viewModel, navController)
        }
        navHost.composable(SubSettingsNav.CAMERA_LENS_COVERED.name) { CameraLensCoveredContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.ALARM_TIME_LENGTH_SET.name) { AlarmTimeLengthSetContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.ALARM_INTERVAL.name) { AlarmIntervalContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.ALARM_VOLUME_SET.name) { AlarmVolumeSetContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.COMMUNICATE_VOLUME_SET.name) {
            CommunicateVolumeSetContent(viewModel, activity)
        }
        navHost.composable(SubSettingsNav.APP_PUSH_SETTINGS.name) { AppPushSettingsContent(viewModel,navController, activity) }
        navHost.composable(SubSettingsNav.SDCARD_MANAGE.name) { SdcardManageContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.LIGHTNING_HOME_ROAD.name) { LightningHomeRoadContent(viewModel, activity) }
        navHost.composable(SubSettingsNav.APP_PUSH_SETTINGS_TIME_RANGE.name) { AppPushSettingsTimeRangeContent(navController) }
        navHost.composable(SubSettingsNav.DEVICE_TIME_SETTINGS_SCREEN.name) {DeviceTimeSettingsScreenContent(viewModel, navController,activity)}
        navHost.composable(SubSettingsNav.TIME_MACHINE_SWITCH.name) {
            TimeMachineSwitchContent(viewModel,activity)}
    }

}
