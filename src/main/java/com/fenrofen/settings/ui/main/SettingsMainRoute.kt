/*
 * Renders a device settings screen. The stateful route reads the view model's UI state and builds
 * each callback from action factories. It then passes the state and callbacks to a stateless
 * overload, which lays out a lazy list of a header, item groups, and reboot and delete rows. The
 * reboot and delete rows each keep a local flag, so a confirmation dialog opens before their
 * callback runs. The push and loading dialogs are drawn over the list whenever their state flags
 * are set.
 */
package com.fenrofen.settings.ui.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.ui.WrapContent

@Composable
internal fun SettingsMainRoute(viewModel: SettingsMainViewModel, onBack: () -> Unit) {
    // Reading uiState through the delegate makes every new emission recompose this route, so the
    // callbacks below are rebuilt against the latest state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // This scope is cancelled when the route leaves composition, so anything the reboot, delete
    // and push-confirm actions launch in it stops then too.
    val coroutineScope = rememberCoroutineScope()

    WrapContent(
        title = {
            BackTopBar(
                titleStr = stringResource(R.string.device_setting_config),
                onBack = onBack
            )
        },
        viewModel = viewModel
    ) {
        // The parameter types select the stateless overload. copyIdAction and switchClickAction
        // capture the uiState of this composition, not a later one.
        SettingsMainRoute(
            uiState,
            copyIdAction(viewModel, uiState),
            rebootDeviceAction(coroutineScope, viewModel),
            deleteDeviceAction(coroutineScope, viewModel, onBack),
            itemClickAction(viewModel),
            switchClickAction(viewModel, uiState),
        )
        // Only the state flag controls this dialog, so it stays open until the view model's state
        // sets showPushDialog back to false.
        if (uiState.showPushDialog) {
            PushDialog(
                pushConfirmAction(viewModel, coroutineScope),
                pushCancelAction(viewModel)
            )
        }
        // While loading, this dialog covers the list, and the stateless overload also leaves out
        // the header.
        if (uiState.isLoading) CommonAlertDialog(loadingContent)
    }

}


@Composable
fun SettingsMainRoute(
    uiState: SettingsMainUiState,
    onCopyId: () -> Unit,
    onRebootDevice: () -> Unit,
    onDeleteDevice: () -> Unit,
    onItemClick: (String) -> Unit,
    onSwitchClick: (String, Boolean) -> Unit
) {
    LazyColumn(Modifier.fillMaxSize()) {
        // The header needs loaded data, so it is omitted while loading. The groups and the reboot
        // and delete rows are still listed.
        if (!uiState.isLoading){
            item { SettingsHeader(uiState, onCopyId) }
        }

        // Each group becomes one lazy item without a key, so Compose tells the items apart by
        // position. Reordering the groups therefore moves the remembered state inside them.
        for (group in uiState.items) {
            item { SettingItemGroup(group, uiState, onItemClick, onSwitchClick) }
        }

        // Reboot and delete share one item, so they scroll as a unit and are placed back to back
        // without a gap.
        item {
            RebootDevice(onRebootDevice)
            DeleteDevice(onDeleteDevice)
        }

        item { bottomSpacer() }
    }
}

@Composable
fun RebootDevice(onRebootDevice: () -> Unit) {
    // remember keeps this flag across recompositions. It does not survive a configuration change,
    // so an open dialog closes when that happens.
    var rebootShow by remember { mutableStateOf(false) }

    Box(
        Modifier
            .padding(start = 28.sdp, end = 28.sdp)
            .background(Color.White, RoundedCornerShape(20.sdp))
            .fillMaxWidth()
            .height(108.sdp)
            .clickableWithoutIndication { rebootShow = true },
        contentAlignment = Alignment.Center
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                modifier = Modifier
                    .width(32.sdp)
                    .height(28.sdp),
                painter = painterResource(id = R.drawable.device_setting_reboot),
                contentDescription = null,
            )
            Spacer(modifier = Modifier.width(24.sdp))
            Text(
                text = stringResource(R.string.device_setting_reboot),
                color = Color(0xFF131033),
                fontSize = MID_TITLE_FONT,
            )
        }
    }

    // The second lambda only hides the dialog. The third lambda hides it first and then calls
    // onRebootDevice, so the dialog is gone before the reboot action starts.
    if (rebootShow) {
        CommonAlertDialog(
            stringResource(R.string.device_setting_whether_reboot), {
                rebootShow = false
            }, {
                rebootShow = false
                onRebootDevice()
            }
        )
    }
}

@Composable
fun DeleteDevice(onDeleteDevice: () -> Unit) {
    var deleteShow by remember { mutableStateOf(false) }
    Box(
        Modifier
            .padding(start = 28.sdp, end = 28.sdp)
            .background(Color.White, RoundedCornerShape(20.sdp))
            .fillMaxWidth()
            .height(108.sdp)
            .clickableWithoutIndication { deleteShow = true },
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.device_setting_delete_device),
            color = Color(0xFFB4272E),
            fontSize = MID_TITLE_FONT,
        )
    }

    // Here the cancel lambda clears deleteShow, and onDeleteDevice is passed unchanged as the
    // confirm action.
    if (deleteShow) {
        CommonAlertDialog(
            deleteConfirmContent,
            stringResource(R.string.device_setting_whether_delete_device), {
                deleteShow = false
            }, onDeleteDevice
        )
    }
}

/**
 * The callbacks are passed to CommonAlertDialog as cancel first and confirm second, matching that
 * dialog's argument order. No state of its own is kept here.
 */
@Composable
private fun PushDialog(
    confirm: () -> Unit,
    cancel: () -> Unit,
) {
    CommonAlertDialog(
        closePushContent,
        stringResource(R.string.device_setting_close_push),
        cancel,
        confirm
    )
}
