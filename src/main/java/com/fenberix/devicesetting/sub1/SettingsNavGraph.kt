/*
 * Builds the navigation graph for the device sub-settings. An instance is passed wherever a
 * NavGraphBuilder lambda is expected, and invoking it registers one composable destination per
 * listed SubSettingsNav entry, keyed by that entry's name. Most destinations build a route object
 * from the shared SettingsViewModel and activity, then invoke it with the back-stack entry. The
 * region editors use a separate RegionEditViewModel.
 */
package com.fenberix.devicesetting.sub1

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.fenberix.devicesetting.sub1.view.h2.AlarmAccuracySettingsScreen
import com.fenberix.devicesetting.sub1.view.h2.ImageRotateScreen
import com.fenberix.devicesetting.sub1.view.h3.SelectTimeRangeScreen
import com.fenberix.devicesetting.sub1.view.h2.RegionEditScreen
import com.fenberix.devicesetting.sub1.vm.RegionEditViewModel
import com.fenberix.devicesetting.sub1.vm.SettingsViewModel

// 设置页导航图：为每个 SubSettingsNav 路由注册对应界面
class SettingsNavGraph(private val viewModel: SettingsViewModel, private val activity: SubDeviceSettingsActivity, private val navController: NavHostController, private val viewModelForRegionEdit: RegionEditViewModel, private val onBack: () -> Unit) :
    (NavGraphBuilder) -> Unit {
    /**
     * Each content lambda runs whenever its destination is composed, so the route objects below
     * are constructed anew on each run rather than held by this graph.
     */
    override fun invoke(navHost: NavGraphBuilder) {
        // Back from the rotation screen goes through the activity's SettingsNavHostOnBack, not
        // through the onBack given to this class.
        navHost.composable(SubSettingsNav.ROTATE_EDIT.name) { ImageRotateScreen({ activity.SettingsNavHostOnBack() }, viewModel) }
        navHost.composable(SubSettingsNav.OTA_UPGRAD.name) { OTAUpgradeRoute(navController,viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.WDR_EDIT.name) { WDRSettingRoute(viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.NIGHT_LIGHT_EDIT.name) { NightLightEditRoute(viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.LIGHT_ENVIRONMENT.name) { LightEnvironmentRoute(viewModel, activity)(it) }
        // The three detection destinations share one RegionEditViewModel. The route name passed
        // third is the only argument that differs; for example, DETECT_HUMAN.name is the string
        // "DETECT_HUMAN".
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
        navHost.composable(SubSettingsNav.ALARM_ACCURACY_EDIT.name) {
            AlarmAccuracySettingsScreen(
                onBack,
                viewModel
            )
        }
        // The back action here pops the NavHostController's back stack directly, returning to
        // whichever destination opened it rather than calling onBack.
        navHost.composable(SubSettingsNav.SELECT_TIME_RANGE.name) {
            SelectTimeRangeScreen({ navController.popBackStack() }, viewModel)
        }
        navHost.composable(SubSettingsNav.CAMERA_LENS_COVERED.name) { CameraLensCoveredRoute(viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.ALARM_TIME_LENGTH_SET.name) { AlarmRecordTimeLengthRoute(viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.ALARM_INTERVAL.name) { AlarmRecordTimeIntervalRoute(viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.ALARM_VOLUME_SET.name) { AlarmVolumeNormalRoute(viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.COMMUNICATE_VOLUME_SET.name) {
            AlarmVolumeCommunicateRoute(viewModel, activity)(it)
        }
        navHost.composable(SubSettingsNav.APP_PUSH_SETTINGS.name) { AppPushSettingsRoute(viewModel,navController, activity)(it) }
        navHost.composable(SubSettingsNav.SDCARD_MANAGE.name) { SdCardManageRoute(viewModel, activity)(it) }
        navHost.composable(SubSettingsNav.LIGHTNING_HOME_ROAD.name) { LightningHomeRoadRoute(viewModel, activity)(it) }
        // This route gets only the navController, with neither the view model nor the activity.
        navHost.composable(SubSettingsNav.APP_PUSH_SETTINGS_TIME_RANGE.name) { AppPushSettingsTimeRangeRoute(navController)(it) }
        navHost.composable(SubSettingsNav.DEVICE_TIME_SETTINGS_SCREEN.name) {DeviceTimeSettingsRoute(viewModel, navController,activity)(it)}
        navHost.composable(SubSettingsNav.TIME_MACHINE_SWITCH.name) {
            TimeMachineRoute(viewModel,activity)(it)}
    }

}
