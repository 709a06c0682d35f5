/*
 * Two composables let the user rename a device. The outer overload gets DeviceGroupVM, rejects
 * blank names and saves the name through updateDeviceName in a coroutine, then reports success to
 * saveSuccess or shows a failure toast. The inner overload keeps the edited text in local state
 * and checks each keystroke for emoji and a length of at most 40 by totalCalculateLength. Either
 * the top bar's save button or the keyboard's Done action sends the text to onSave, and focus plus
 * the soft keyboard are requested once on first composition.
 */
package com.fenrofen.settings.ui.system

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.R
import com.fenberix.common.view.colorF5
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.string
import com.fenberix.core.extension.totalCalculateLength
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.containsEmoji
import com.fenberix.core.ui.BgBasicTextField
import kotlinx.coroutines.launch

@Composable
fun EditDeviceNameScreen(deviceId: String, nickname: String, saveSuccess: (String) -> Unit, back: () -> Unit) {
    val vm = viewModel<DeviceGroupVM>()
    // The scope is bound to this composition, so a pending update is cancelled if the screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // System back runs the same back callback as the top bar's arrow.
    BackHandler { back() }
    EditDeviceNameScreen(nickname, onBack = { back() }) {
        scope.launch {
            // Reject names that are empty or consist only of whitespace
            if (Regex("\\s*").matches(it)) {
                Toasts.showToast(string(R.string.device_setting_device_name_empty_tip))
            } else {
                // The name is sent untrimmed: "Lamp " passes the blank check and is saved with its
                // trailing space, while "   " is stopped by the regex above.
                val result = vm.updateDeviceName(deviceId, it)
                if (result.isSuccess) {
                    saveSuccess(it)
                } else {
                    Toasts.showToast(string(R.string.device_setting_update_name_fail))
                }
            }
        }
    }

}

@Composable
fun EditDeviceNameScreen(deviceName: String, onBack: () -> Unit = {}, onSave: (String) -> Unit = {}) {
    Column {

        val requester = remember { FocusRequester() }

        // remember has no key, so a later change to deviceName does not reset text the user is
        // already editing.
        var name by remember { mutableStateOf(deviceName) }


        // Starts false, so save stays disabled until the first edit even when the initial name is
        // valid.
        var rightButtonEnable by remember {
            mutableStateOf(false)
        }

        BackTopBar(
            titleStr = stringResource(R.string.device_setting_device_name),
            rightButtonName = stringResource(R.string.common_save),
            rightButtonClickable = rightButtonEnable,
            onBack = { onBack() },
            onRight = {
                if (rightButtonEnable) {
                    // Save is enabled from raw input while name may still be empty, so emptiness
                    // is checked again here.
                    if (TextUtils.isEmpty(name)) {
                        Toasts.showToast(string(R.string.common_no_device_name_tip))
                    } else {
                        onSave(name)
                    }
                }
            }
        )

        // The field shows name, so a rejected value leaves the previous text on screen: typing a
        // 41st unit shows the length toast and keeps the 40-unit text.
        BgBasicTextField(
            name,
            onValueChange = {
                rightButtonEnable = !TextUtils.isEmpty(it)

                if (TextUtils.isEmpty(it)) {
                    // After this toast, clearing the field still falls through and stores "" as
                    // name.
                    Toasts.showToast(string(R.string.common_no_device_name_tip))
                }
                if (containsEmoji(it)) {
                    Toasts.showToast(string(R.string.common_input_emoji_tip))
                } else if (it.totalCalculateLength() <= 40) {
                    name = it
                } else {
                    Toasts.showToast(string(R.string.wifi_bind_device_length_limit_tip))
                }
            },
            modifier = Modifier.focusRequester(requester).padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp).height(60.dp),
            textStyle = MaterialTheme.typography.body1,
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = {
                onSave(name)
            }),
            bgModifier = Modifier.background(colorF5, RoundedCornerShape(12))
        ) {
        }
        val localSoftwareKeyboardController = LocalSoftwareKeyboardController.current
        // Keyed on Unit, this runs once per entry into composition, after the requester has been
        // attached through the modifier above; show is skipped when no keyboard controller is
        // available.
        LaunchedEffect(Unit) {
            requester.requestFocus()
            localSoftwareKeyboardController?.show()
        }
    }
}
