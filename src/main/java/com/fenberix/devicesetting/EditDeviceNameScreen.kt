/*
 * Lets the user rename a device. The four-argument composable reads the current nickname and group
 * id from the caller's JSON, shows the two-argument editor, and saves in a coroutine. On save it
 * rejects blank names, calls the view model, and on success updates the JSON in place, posts two
 * EventBus events, then runs saveSuccess. The editor keeps the text in local state, filters each
 * edit for emoji and length, and focuses the field and opens the keyboard once. The keyboard Done
 * action calls onSave directly, so only the outer blank check applies on that path.
 */
package com.fenberix.devicesetting

import android.text.TextUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson.JSONObject
import com.fenberix.common.view.colorF5
import com.fenberix.core.extension.string
import com.fenberix.core.extension.totalCalculateLength
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.BgBasicTextField
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.containsEmoji
import com.fenberix.devicesetting.viewmodel.DeviceGroupVM
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

//这个代码片段是一个用 Kotlin 编写的 Jetpack Compose 函数 EditDeviceNameScreen。下面是对代码的解析：
//
//@Composable: 这个注解标记了这是一个可组合函数，用于构建 Jetpack Compose 的 UI。
//
//EditDeviceNameScreen 函数定义: 这个函数接受四个参数：
//deviceId: 设备的ID，类型为 String。
//data: 包含设备信息数据的 JSON 对象，类型为 JSONObject。
//saveSuccess: 一个回调函数，用于处理保存成功后的逻辑。
//back: 一个回调函数，用于处理返回操作。
//DeviceGroupVM 和 rememberCoroutineScope: 这里声明了一个 DeviceGroupVM 的实例 vm 和一个协程范围 coroutineScope。
//
//deviceName 和 groupId 的初始化: 从传入的 data JSON 对象中提取设备名称和组ID，如果不存在则使用空字符串作为默认值。
//
//EditDeviceNameScreen 再次定义: 这里再次调用了另一个 EditDeviceNameScreen 函数，传入了设备名称、返回操作回调和保存操作回调。
//
//协程内的异步操作: 在 onSave 回调中，使用协程来异步更新设备名称，并根据更新结果执行相应的操作，如显示失败的提示消息，以及触发事件。
//
//整体而言，这段代码实现了一个编辑设备名称的屏幕，接受设备ID和信息数据，并处理保存操作。它使用了 Jetpack Compose 的可组合函数和 Kotlin 协程来构建和管理 UI。
@Composable
fun EditDeviceNameScreen(
        deviceId: String,
        data : JSONObject,
        saveSuccess: () -> Unit,
        back: () -> Unit
) {
    // viewModel() returns the instance scoped to the current owner, so recompositions reuse the
    // same view model.
    val vm : DeviceGroupVM = viewModel()
    // The scope is tied to this composition, so a pending update launched from it is cancelled if
    // the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // A missing baseInfo or nickName gives an empty starting name instead of null.
    val deviceName = data.getJSONObject("baseInfo")?.getString("nickName")?: ""
    // A missing group gives an empty groupId, which is still sent in the first success event.
    val groupId = data.getJSONObject("baseInfo")?.getJSONObject("group")?.getString("id")?:""
    // The back lambda forwards to back, and onSave starts a new coroutine for each save request.
    EditDeviceNameScreen(deviceName, { back.invoke() }, onSave = { deviceNewName ->
        coroutineScope.launch {
            // matches needs the whole string to fit, so "" and "   " stop here, while " a" goes on
            // to the update.
            if (Regex("\\s*").matches(deviceNewName)) { // TODO 特殊字符
                Toasts.showToast(string(R.string.device_setting_device_name_empty_tip))
                return@launch
            }
            // The call runs inside the launched coroutine, so the UI stays responsive while the
            // request is pending.
            val ret = vm.updateDeviceName(deviceId, deviceNewName)
            // Only a successful result touches data or posts events, so a failure leaves the
            // caller's JSON unchanged.
            if (ret.isSuccess()) {
                val baseInfo: JSONObject? = data.getJSONObject("baseInfo")
                // Writes the new nickName into the caller's data object in place when baseInfo
                // exists, so the event below carries the updated name.
                baseInfo?.put("nickName", deviceNewName)
                //修改本地缓存
                EventBus.getDefault().post(
                    UpdateDevicePropertiesWithNameEvent(
                        groupId,
                        deviceId,
                        data
                    )
                )
                // Unlike the event above, this one carries only the id and the new name, not the
                // whole JSON.
                EventBus.getDefault().post(UpdateDevicePropertiesEvent(deviceId,deviceNewName))
                // Runs after both events are posted, so listeners have already seen the new name.
                saveSuccess.invoke()
            } else {
                // On failure the screen stays open with the user's text kept, so the save can be
                // retried.
                Toasts.showToast(string(R.string.device_setting_update_name_fail))
            }
        }
    })
}

/**
@Composable: 这个注解标记了这是一个可组合函数，用于构建 Jetpack Compose 的 UI。

fun EditDeviceNameScreen(
deviceName : String,
onBack : () -> Unit = {},
onSave : (String) -> Unit = {},
): 这是一个可组合函数的定义，接受三个参数：

deviceName：设备名称的字符串。
onBack：一个回调函数，用于处理返回操作，默认为空函数。
onSave：一个回调函数，用于处理保存操作，接受一个字符串作为参数，表示新的设备名称，默认为空函数。
Column 布局: 使用 Column 布局元素，设置了垂直排列方式和对齐方式。

BackTopBar: 创建顶部导航栏，显示标题、保存按钮和返回按钮。

状态变量: 使用 remember 函数来创建状态变量，包括 focusRequester、currentDeviceName、rightButtonEnable 等。这些状态变量将在 UI 中使用和更新。

BgBasicTextField: 使用 BgBasicTextField 组件来创建可编辑的文本输入框，其中包括输入值、值变化回调、键盘选项等。

LaunchedEffect 块: 在 Composable 函数中使用 LaunchedEffect 块，在 Composable 函数首次组装时请求焦点并显示键盘。

整体而言，这段代码定义了一个编辑设备名称的屏幕，包括标题栏、返回按钮、保存按钮和一个可编辑的文本输入框。
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun EditDeviceNameScreen(
        deviceName : String,
        onBack : () -> Unit = {},
        onSave : (String) -> Unit = {},
) {
    Column(
            verticalArrangement = Arrangement.Top ,
            horizontalAlignment = Alignment.Start
    ) {
        // Remembered so the same requester stays attached to the text field across recompositions.
        val focusRequester = remember {
            FocusRequester()
        }
        //数据源
        var currentDeviceName by remember {
            // remember has no key, so only the first deviceName is used and later values of the
            // parameter are ignored.
            mutableStateOf(deviceName)
        }
        var rightButtonEnable by remember {
            // Starts false, so Save is disabled until the user edits the text, even when a name is
            // already filled in.
            mutableStateOf(false)
        }
        //标题
        BackTopBar(stringResource(id = R.string.device_setting_device_name), stringResource(R.string.common_save), rightButtonEnable,
                onBack, { if (rightButtonEnable) {
                    // The empty check repeats the enable condition, but whitespace-only names pass
                    // here and are caught by the outer blank check.
                    if (TextUtils.isEmpty(currentDeviceName)) {
                        Toasts.showToast(string(R.string.common_no_device_name_tip))
                    } else {
                        onSave.invoke(currentDeviceName)
                    }
        } })

        //输入框  需要实现自动弹起键盘，并且在输入时自行修改限制的字数等
        BgBasicTextField(value = currentDeviceName,
                onValueChange = {
                    rightButtonEnable = !TextUtils.isEmpty(it)
                    //判空
                    if (TextUtils.isEmpty(it)){
                        // The empty-name toast does not stop the checks below, and the button
                        // state has already been set from the raw input.
                        Toasts.showToast(string(R.string.common_no_device_name_tip))
                    }
                    if (containsEmoji(it)) {
                        // A rejected edit is not written to state, so the controlled field keeps
                        // showing its previous text.
                        Toasts.showToast(string(R.string.common_input_emoji_tip))
                    } else if (totalCalculateLength(it) <= 40) {
                                            // Only edits of 40 or fewer, as counted by
                                            // totalCalculateLength, become the new value.
                                            currentDeviceName = it
                                        } else {
                                            // The message comes from another module's resources.
                                            Toasts.showToast(string(com.fenberix.aliyun.iot.R.string.wifi_bind_device_length_limit_tip))
                                        }
                },
                modifier = Modifier.focusRequester(focusRequester)
                        .padding(start = 16.dp, end = 16.dp)
                        .height(60.dp),
                textStyle = MaterialTheme.typography.body1,
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Text, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    onSave.invoke(currentDeviceName)
                }),
                bgModifier = Modifier.background(color= colorF5, shape = RoundedCornerShape(12)),
        ) { }
        // Read during composition, and it may be null, hence the safe call below.
        val keyboard = LocalSoftwareKeyboardController.current
        // The Unit key makes this run once when the editor enters composition, not on each
        // recomposition.
        LaunchedEffect(Unit) {
            // Works because the effect runs after composition, when the requester is already
            // attached to the field through its modifier.
            focusRequester.requestFocus()
            // Focus alone may not open the soft keyboard, so it is shown explicitly.
            keyboard?.show()

        }
    }
}
