/*
 * Shows the final step of device binding, where the user names the bound device, optionally picks
 * or creates a group, and confirms with a bottom Done button. The group list and loading flag come
 * from DeviceGroupVM flows collected as Compose state, while the typed name, the chosen group id
 * and the dialog flag are local remembered state. Pressing Done runs the local save routine in a
 * coroutine, which calls the view model, posts EventBus events and returns whether the save
 * succeeded. Only a successful save calls next. The system back press is consumed, so the title's
 * back action is the only way out besides Done.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.AcmeButton
import com.fenberix.core.ui.FlowLayout
import com.fenberix.core.ui.Loading
import com.fenberix.core.ui.NORMAL_COLOR
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.NORMAL_HORIZONTAL_PADDING
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.ShowAddGroupDialog
import com.fenberix.core.ui.Toasts
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.event.RefreshDevicePropertiesEventInSettings
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@Composable
@Preview
fun BindDeviceSuccessPreview() {
    // The preview passes an empty camera name, the id "111" and no-op callbacks.
    BindDeviceSuccess("", "111", {}, {})
}

@Composable
fun BindDeviceSuccess(cameraName: String, deviceId: String, back: () -> Unit, next: () -> Unit) {
    // The name is seeded from cameraName only on first composition, because remember has no key,
    // so a later cameraName change does not overwrite what the user typed.
    val deviceName = remember {
        mutableStateOf(cameraName)
    }
    val deviceGroupVM: DeviceGroupVM = viewModel()
    // Each group entry is read later with getString("groupName") and getString("groupId"), and
    // every emission from the flow recomposes this screen.
    val deviceGroups = deviceGroupVM.deviceGroupFlow.collectAsState()
    val mLoading = deviceGroupVM.loadingFlow.collectAsState()
    // An empty string means no group is chosen, and the save routine branches on exactly that.
    val selectedGroupId = remember { mutableStateOf("") }
    val showAddGroupDialog = remember {
        mutableStateOf(false)
    }
    val coroutineScope = rememberCoroutineScope()

    /*更新设备信息，已选分组时将设备加入该分组*/
    suspend fun addDeviceToGroup(
        deviceGroupVM: DeviceGroupVM,
        deviceId: String,
        selectedGroupId: MutableState<String>,
        deviceName: MutableState<String>,
    ): Boolean {
        // With no group chosen, the routine only renames the device and posts
        // AddDeviceToGroupEvent with the literal "0" where a group id would go.
        if (TextUtils.isEmpty(selectedGroupId.value)) {
            val result = deviceGroupVM.updateDeviceInfo(deviceName.value, deviceId)
            // Both events are posted before the result is checked, so listeners hear about the
            // change even when the call failed.
            EventBus.getDefault().post(AddDeviceToGroupEvent("0", deviceId, deviceName.value))
            // 推送事件到设置页刷新数据
            EventBus.getDefault().post(RefreshDevicePropertiesEventInSettings())
            return result.isSuccess
        } else {
            // With a group chosen, one view model call both assigns the group and sends the
            // current name, followed by the same two events as the other branch.
            val result =
                deviceGroupVM.addDeviceToGroup(deviceId, selectedGroupId.value, deviceName.value)
            EventBus.getDefault().post(
                AddDeviceToGroupEvent(
                    selectedGroupId.value,
                    deviceId,
                    deviceName.value
                )
            )
            EventBus.getDefault().post(RefreshDevicePropertiesEventInSettings())
            // The Done handler reads this flag to decide whether to call next.
            return result.isSuccess
        }
    }

    // The loading indicator is drawn only while the flow's value equals true.
    if (mLoading.value == true) {
        Loading()
    }

    // The first callback only hides the dialog. The second validates the entered name and keeps
    // the dialog open on any rejection.
    if (showAddGroupDialog.value) {
        ShowAddGroupDialog({
            showAddGroupDialog.value = false
        }, { groupName ->
            if (TextUtils.isEmpty(groupName)) {
                return@ShowAddGroupDialog
            }
            // matches needs the whole string to fit, so "\\s*" rejects names made only of
            // whitespace. For example, "   " shows the blank-name toast, while " a " passes.
            val groupNameRegex = "\\s*"
            if (groupName!!.matches(regex = Regex(groupNameRegex))) {
                Toasts.showToast(string(R.string.common_device_group_blank))
                return@ShowAddGroupDialog
            }
            /*检测设备组是否存在*/
            val result = deviceGroups.value.firstOrNull {
                // equals is an exact, case-sensitive compare, so "Home" and "home" count as
                // different groups.
                it.getString("groupName").equals(groupName)
            }
            if (result != null) {
                Toasts.showToast(string(R.string.common_device_group_exist))
                return@ShowAddGroupDialog
            }
            // The dialog closes before the request starts, and addGroup runs in the composition's
            // scope, so it is cancelled if this screen leaves composition.
            showAddGroupDialog.value = false
            coroutineScope.launch {
                deviceGroupVM.addGroup(groupName)
            }
        })
    }

    // The empty handler swallows the system back press, so it neither pops the screen nor calls
    // back.
    BackHandler {
        // 不处理返回操作
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
    ) {
        // The Done button is pinned to the bottom with 16dp side margins, and the content column
        // fills the space above it.
        val (column, addGroupButton) = createRefs()
        AcmeButton(stringResource(R.string.wifi_bind_done),
            modifier = Modifier.constrainAs(addGroupButton) {
                start.linkTo(parent.start, 16.dp)
                end.linkTo(parent.end, 16.dp)
                bottom.linkTo(parent.bottom)
            },
            onClick = {
                coroutineScope.launch {
                    // next runs only when the save reports success. On failure the user stays here
                    // and can press Done again.
                    if (addDeviceToGroup(deviceGroupVM, deviceId, selectedGroupId, deviceName)) {
                        next.invoke()
                    }
                }
            })

        Column(modifier = Modifier
            .constrainAs(column) {
                val margin = 0.dp
                top.linkTo(parent.top, margin)
                start.linkTo(parent.start, margin)
                end.linkTo(parent.end, margin)
                // fillToConstraints together with the bottom link to the button gives the column a
                // fixed height, which lets the inner scrolling column scroll instead of growing
                // under the button.
                height = Dimension.fillToConstraints
                bottom.linkTo(addGroupButton.top)
            }
            .fillMaxWidth()) {
            // This is step 4 of 4, and the title's back action forwards to the back callback.
            BindDeviceTitleNoBack(
                currentStep = 4,
                totalStep = 4) {
                back.invoke()
            }
            // The body scrolls so that the image, tips, name field and groups stay reachable on
            // short screens.
            Column(modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())) {
                Image(painter = painterResource(id = R.drawable.wifi_bind_success),
                    null, modifier = Modifier
                        .padding(top = getSdp(60))
                        .fillMaxWidth()
                        .wrapContentSize())
                Text(text = stringResource(id = R.string.wifi_bind_device_success),
                    modifier = Modifier
                        .padding(top = getSdp(40))
                        .fillMaxWidth()
                        .wrapContentSize(),
                    color = NORMAL_COLOR,
                    fontSize = BIG_TITLE_FONT)
                Row(
                    modifier = Modifier.padding(top = getSdp(57)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(painter = painterResource(id = R.drawable.camera_icon),
                        null,
                        modifier = Modifier
                            .height(64.dp)
                            .width(64.dp))
                    Text(text = stringResource(id = R.string.wifi_bind_good_name_tip),
                        modifier = Modifier
                            .background(Color(0xFFF5F7FB), RoundedCornerShape(4.dp))
                            .padding(
                                start = NORMAL_HORIZONTAL_PADDING,
                                top = 6.dp,
                                end = NORMAL_HORIZONTAL_PADDING,
                                bottom = 6.dp),
                        fontSize = SMALL_FONT)
                }
                ConstraintLayout(modifier = Modifier
                    .padding(start = NORMAL_HORIZONTAL_PADDING,
                        top = getSdp(32),
                        end = NORMAL_HORIZONTAL_PADDING)
                    .background(color = Color(0xFFFAFAFA), shape = RoundedCornerShape(4.dp))
                    .fillMaxWidth()
                    .height(60.dp)
                ) {
                    val (deviceNameInputView) = createRefs()
                    // InputContent gets the MutableState itself, so each edit writes straight into
                    // deviceName, which Done then reads.
                    InputContent(name = deviceName,
                        modifier = Modifier
                            .fillMaxSize()
                            .constrainAs(deviceNameInputView) {
                                val margin = 12.dp
                                centerVerticallyTo(parent)
                                start.linkTo(parent.start, margin)
                                end.linkTo(parent.end, margin)
                                height = Dimension.wrapContent
                                width = Dimension.fillToConstraints
                            })
                }
                // The group tip, the group chips and the add-group item are all rendered only when
                // at least one group exists.
                if (deviceGroups.value.isNotEmpty()) {
                    Text(text = string(R.string.wifi_bind_group_tip),
                        modifier = Modifier.padding(start = NORMAL_HORIZONTAL_PADDING, top = 16.dp),
                        color = Color(0x96000000), fontSize = SMALL_FONT)
                    FlowLayout(modifier = Modifier.padding(start = NORMAL_HORIZONTAL_PADDING,
                        top = 8.dp,
                        end = 8.dp),
                        16.dp,
                        8.dp) {
                        // An item shows as selected when its groupId equals selectedGroupId.
                        // Tapping it stores that id, and tapping the same item again leaves it
                        // selected.
                        deviceGroups.value.forEachIndexed { _, jsonObject ->
                            DeviceGroupItem(jsonObject = jsonObject,
                                selectedGroupId.value.equals(jsonObject.getString("groupId"))) {
                                selectedGroupId.value = jsonObject.getString("groupId")
                            }
                        }
                        // The add item always sits after the groups and opens the name dialog
                        // handled above.
                        AddDeviceGroupItem {
                            showAddGroupDialog.value = true
                        }
                    }
                }
            }
        }
    }
}
