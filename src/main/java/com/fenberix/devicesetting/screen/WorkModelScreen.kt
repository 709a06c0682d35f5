/*
 * Lets the user pick a device work mode. WorkModelScreen works out the current mode id and parses
 * the mode list from the view model's "config" string. WorkModelPage draws one WorkModelItemView
 * card for each JSON object in that list. When a card is tapped, the chosen "workMode" is written
 * to the device as an integer property. On success the passed data is updated in place, an event
 * carrying that data is posted, and the screen goes back. The view model's isLoading flag blocks
 * further taps until the write ends.
 */
package com.fenberix.devicesetting.screen

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.DeviceConstants
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.Toasts
import com.fenberix.core.ui.WrapContent
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.devicesetting.R
import com.fenberix.devicesetting.viewmodel.DeviceSettingWorkModeViewModel
import com.fenberix.event.UpdateDevicePropertiesWithNameEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

@Composable
fun WorkModelScreen(
    deviceId: String,
    iotId: String,
    data: JSONObject,
    back: () -> Unit
) {
    // The starting selection is read from data.itemInfo, and an empty string means it is unknown.
    // Because remember has no key, later recompositions keep whatever value this holds or the
    // device read below sets.
    var currentWorkModeId by remember { mutableStateOf(data.getJSONObject("itemInfo")?.getString(DeviceConstants.devicePropertyValue) ?: "") }
    val scope = rememberCoroutineScope()
    val groupId = data.getJSONObject("baseInfo")?.getJSONObject("group")?.getString("id") ?: ""
    // LaunchedEffect keyed on Unit starts once when this branch enters composition. Once the read
    // sets a non-empty id, the branch and its effect leave composition.
    if (TextUtils.isEmpty(currentWorkModeId)) {
        // No work mode in the passed data, read it from the device
        LaunchedEffect(key1 = Unit) {
            val ipcService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
            val response = ipcService.readDeviceProperty(iotId, "WorkMode")
            if (response.success && response.data is JSONObject) {
                // A null value and any failed read both fall back to "0", so the entry whose
                // workMode is "0", if any, is shown as selected.
                currentWorkModeId = (response.data as JSONObject).getString("value") ?: "0"
            } else {
                currentWorkModeId = "0"
            }
        }
    }
    val viewModel = viewModel<DeviceSettingWorkModeViewModel>(factory = DeviceSettingWorkModeViewModel.DeviceSettingWorkModeViewModelFactory(deviceId, iotId))
    val mainUIState = viewModel.uiMainModelFlow.collectAsStateWithLifecycle().value
    // "config" holds a JSON array as a string, and it is parsed again on every recomposition. If
    // it is missing, the list is empty and no cards are drawn until the view model state supplies
    // it.
    val workModels = JSON.parseArray(mainUIState.data.getString("config") ?: "[]")
    WrapContent(
        title = {
            BackTopBar(
                stringResource(R.string.device_setting_work_mode),
                onBack = { back() }
            )
        },
        viewModel = viewModel
    ) {
        WorkModelPage(currentWorkModeId = currentWorkModeId, arrays = workModels, onBack = { back() }) {
            // This is the guard that keeps a second tap from starting another write while the flag
            // set at 104 is still true.
            if (viewModel.uiMainModelFlow.value.isLoading) {
                return@WorkModelPage
            }
            // This block covers building the property map and the analytics event. A workMode of
            // "2" becomes Int 2, while a non-numeric or missing value throws here and shows the
            // common error toast. The launched coroutine runs after this block returns.
            try {
                val properties = HashMap<String, Any>()
                properties["WorkMode"] = it.getString("workMode").toInt()
                val event = HashMap<String, String>()
                event["type"] = it.getString("workMode")
                Mobclicker.onEvent("cm.cameraset.0.mode", event)
                scope.launch {
                    // isLoading is raised before the service call and lowered at 118 whether the
                    // call succeeds or fails.
                    viewModel.uiMainModelFlow.update {
                        it.copy(isLoading = true)
                    }
                    val ipcService = ARouter.getInstance().navigation(IPCDeviceService::class.java)
                    val response = ipcService.updateDeviceProperties(iotId, properties)
                    delay(200)
                    if (response.success) {
                        val eventBus = EventBus.getDefault()
                        data.getJSONObject("itemInfo")?.put(DeviceConstants.devicePropertyValue, it.getString("workMode"))
                        eventBus.post(UpdateDevicePropertiesWithNameEvent(groupId, deviceId, data))
                        back.invoke()
                    } else {
                        Toasts.showToast(string(R.string.device_setting_update_property_fail))
                    }
                    viewModel.uiMainModelFlow.update {
                        it.copy(isLoading = false)
                    }
                }
            } catch (e: Exception) {
                Toasts.showToast(string(R.string.common_error))
            }
        }
    }
}

@Composable
fun WorkModelPage(currentWorkModeId: String, arrays: JSONArray, onBack: () -> Unit = {}, onClick: (JSONObject) -> Unit = {}) {
    Box() {
        Column(modifier = Modifier.fillMaxSize()) {
            arrays.forEach {
                // Any array element that is not a JSONObject is skipped and gets neither a card
                // nor a spacer.
                if (it is JSONObject) {
                    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 30.sdp)) {
                        // A card is selected when its "workMode" string equals the current id. For
                        // example, a current id of "1" marks the entry whose workMode is "1".
                        WorkModelItemView(currentWorkMode = it, selected = it.getString("workMode") == currentWorkModeId, onClick = onClick)
                    }
                    Spacer(modifier = Modifier.height(24.dp).background(Color.Blue))
                }
            }
        }
    }
}

@Composable
fun WorkModelItemView(currentWorkMode: JSONObject, selected: Boolean = false, onClick: (JSONObject) -> Unit) {
    val borderColor = if (selected) colorPurple else Color.White
    val cornerRadius = 20.sdp
    // The outer Box stacks the selection border on top of the card. Both share the 150 height and
    // 20 corner radius so their outlines line up.
    Box(modifier = Modifier.fillMaxWidth().height(150.sdp)) {
        ConstraintLayout(
            modifier = Modifier.fillMaxWidth().height(150.sdp).background(Color.White, RoundedCornerShape(cornerRadius)).clickableWithoutIndication {
                onClick(currentWorkMode)
            }
        ) {
            val (content, selectIcon) = createRefs()
            // The text column is inset 30sdp on each side. fillToConstraints sets its width to
            // exactly that span, so long titles and descriptions wrap inside it.
            Column(modifier = Modifier.constrainAs(content) {
                centerVerticallyTo(parent)
                end.linkTo(parent.end, 30.sdp)
                start.linkTo(parent.start, 30.sdp)
                width = Dimension.fillToConstraints
            }) {
                Text(
                    text = currentWorkMode.getString("title"),
                    modifier = Modifier,
                    color = Color.Black,
                    fontSize = 34.stu,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(16.sdp))
                Text(
                    text = currentWorkMode.getString("desc"),
                    modifier = Modifier,
                    color = colorGray,
                    fontSize = 22.stu
                )
            }
            if (selected) {
                Image(
                    painter = painterResource(id = R.drawable.device_setting_work_mode_select),
                    contentDescription = null,
                    modifier = Modifier.constrainAs(selectIcon) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    }.width(70.sdp).height(60.sdp)
                )
            }
        }
        // The border is drawn as a separate Box after the ConstraintLayout, so it paints over the
        // card's background, text and icon.
        if (selected) {
            Box(modifier = Modifier.fillMaxWidth().height(150.sdp).border(2.sdp, borderColor, RoundedCornerShape(20.sdp)))
        }
    }
}
