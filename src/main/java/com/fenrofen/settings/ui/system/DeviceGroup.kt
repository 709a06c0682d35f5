/*
 * Shows a device group picker as a scrolling flow of labels and a dialog for creating a new group.
 * DeviceGroup reads the group list and a loading flag from DeviceGroupVM flows, and it tracks the
 * selected id in local state. It reports user picks to the caller through selectGroup. The entry
 * whose id is "-1" acts as an add button: it opens ShowAddGroupDialog2, whose confirmed name is
 * checked against the existing names and for blankness before vm.addGroup runs in a coroutine.
 */
package com.fenrofen.settings.ui.system

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.R
import com.fenberix.core.extension.string
import com.fenberix.core.extension.totalCalculateLength
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.FlowLayout
import com.fenberix.core.ui.Label
import com.fenberix.core.ui.Loading
import com.fenberix.core.ui.NORMAL_COLOR
import com.fenberix.core.ui.NORMAL_HORIZONTAL_DIALOG_PADDING
import com.fenberix.core.ui.NORMAL_HORIZONTAL_PADDING
import com.fenberix.core.ui.NORMAL_ROUNDED_RADIUS
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.containsEmoji
import kotlinx.coroutines.launch

@Composable
fun DeviceGroup(groupId:String, selectGroup:(String, String)->Unit){
    // Seeded from groupId only on first composition; a later groupId passed by the caller does not
    // replace it.
    var selectGroupId by remember { mutableStateOf(groupId) }


    val vm:DeviceGroupVM = viewModel()
    val loading by vm.loadingFlow.collectAsState()
    val deviceGroups by vm.deviceGroupFlow.collectAsState()


    var showAddDeviceGroupDialog by remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()

    if (showAddDeviceGroupDialog){
        ShowAddGroupDialog2(
            cancel = { showAddDeviceGroupDialog = false}
        ) {
            // The dialog's confirm callback: a duplicate name shows a toast and returns early,
            // leaving the dialog open so the user can edit the name.
            deviceGroups.find { it2 ->
                it2.getString("groupName") == it
            }?.apply {
                Toasts.showToast(string(com.fenberix.aliyun.iot.R.string.common_device_group_exist))
                return@ShowAddGroupDialog2
            } ?: kotlin.run {
                // The pattern matches the whole string, so "" and "   " are rejected as blank
                // while " a " passes; ShowAddGroupDialog2 only rejects the empty string.
                if (Regex("\\s*").matches(it)) {
                    Toasts.showToast(string(com.fenberix.aliyun.iot.R.string.common_device_group_blank))
                    return@ShowAddGroupDialog2
                }

            }
            // Hidden before the coroutine starts, so the dialog closes without waiting for
            // addGroup to finish.
            showAddDeviceGroupDialog = false
            scope.launch {
                vm.addGroup(it)
            }
        }
    }
    // Drawn alongside the label list rather than instead of it.
    if (loading){
        Loading()
    }

    FlowLayout(Modifier
        .padding(start = NORMAL_HORIZONTAL_PADDING, 8.dp, 8.dp,)
        .verticalScroll(
            rememberScrollState()
        ), 16.dp, 8.dp
    ){
        // Iterates by index because the click lambdas below re-read deviceGroups[i] when tapped.
        for (i in 0 until deviceGroups.size){
            // With no preselected id, the first entry is marked selected only if it is the "-1"
            // entry; otherwise nothing is highlighted until a tap.
            if (TextUtils.isEmpty(selectGroupId) && i == 0){
                if (deviceGroups[i].getString("id") == "-1"){
                    selectGroupId = deviceGroups[i].getString("id")
                }

            }
            Label(Modifier.clickable{
                // The entry with id "-1" opens the add-group dialog
                if (deviceGroups[i].getString("id") == "-1"){
                    // The size counts every entry, the "-1" one included, so a list of 11 or more
                    // entries shows the limit toast instead of the dialog.
                    if (deviceGroups.size >= 11){
                        Toasts.showToast(string(com.fenberix.aliyun.iot.R.string.wifi_bind_max_group_num_tip))
                    }else{
                        showAddDeviceGroupDialog = true
                    }

                }else{
                    // The local state is updated first so the highlight moves on recomposition,
                    // then the caller gets the id and the name, with "" when the name is null.
                    selectGroupId = deviceGroups[i].getString("id")
                    selectGroup(selectGroupId, (deviceGroups[i]["groupName"]?:"").toString())
                }
            }, deviceGroups[i]["groupName"] as String, deviceGroups[i].getString("id") == selectGroupId)
        }
    }
}



/**
 * Collects a new group name in a modal dialog and passes it to next on confirm; cancel is called
 * from the cancel button. Neither callback closes the dialog on its own, so the caller must drop
 * it from composition.
 */
@Composable
fun ShowAddGroupDialog2(
    cancel: () -> Unit,
    next: (String) -> Unit
) {
    // Remembered inside the dialog, so reopening it after it has left composition starts from an
    // empty field.
    var groupName by remember { mutableStateOf("") }
    // The empty dismiss handler ignores back presses and outside taps; only the two buttons react.
    Dialog(
        onDismissRequest = {},
    ) {
        Surface(
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.White
        ) {
            Box(contentAlignment = Alignment.Center) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.wifi_bind_add_group_tip),
                        modifier = Modifier.padding(top = 14.dp),
                        color = NORMAL_COLOR,
                        fontSize = BIG_TITLE_FONT
                    )
                    TextField(
                        value = groupName,
                        {
                            // Rejected edits are not stored, so the field keeps its previous text.
                            // Emoji are checked before length, so an over-long string with an
                            // emoji gets only the emoji toast.
                            when {
                                containsEmoji(it) -> Toasts.showToast(string(R.string.common_input_emoji_tip))
                                // The limit uses totalCalculateLength rather than String.length,
                                // and a value of exactly 40 is accepted.
                                totalCalculateLength(it) <= 40 -> groupName = it
                                else -> Toasts.showToast(string(R.string.wifi_bind_group_length_limit_tip))
                            }
                        },
                        modifier = Modifier
                            .padding(
                                start = NORMAL_HORIZONTAL_DIALOG_PADDING,
                                end = NORMAL_HORIZONTAL_DIALOG_PADDING,
                                top = 14.dp,
                                bottom = 26.dp
                            )
                            .height(60.dp),
                        textStyle = LocalTextStyle.current.copy(
                            fontSize = BIG_TITLE_FONT
                        ),
                        placeholder = {
                            Text(text = stringResource(id = R.string.wifi_bind_no_group_tip))
                        },
                        colors = TextFieldDefaults.textFieldColors(
                            backgroundColor = Color(0xFFFAFAFA),
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                            disabledIndicatorColor = Color.Transparent
                        ),
                    )
                    // A thin horizontal rule separates the input from the button row.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5.dp)
                            .background(Color(0x19000000)))
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(55.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Each button gets weight 1f, so the two split the row width equally
                        // around the divider.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable { cancel.invoke() },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = string(R.string.common_cancel),
                                color = Color(0x88000000),
                                fontSize = BIG_TITLE_FONT,
                                textAlign = TextAlign.Center,
                            )
                        }
                        // A vertical separator between the two buttons; it fills the row's 55.dp
                        // height.
                        Divider(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(0.5.dp),
                            color = Color(0x19_00_00_00),
                            thickness = 0.5.dp
                        )
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f)
                                .clickable {
                                    // Only the empty string is refused here; whitespace-only names
                                    // reach next and are caught by the caller's blank check.
                                    if (TextUtils.isEmpty(groupName)) {
                                        Toasts.showToast(string(R.string.wifi_bind_no_group_tip))
                                        return@clickable
                                    }
                                    next.invoke(groupName)
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = string(R.string.common_confirm),
                                color = NORMAL_COLOR,
                                fontSize = BIG_TITLE_FONT,
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        }

    }
}
