/*
 * Shows the screen after a device is bound. The user can edit the device name and can pick or
 * create a device group, and the done button applies those choices. State lives in remembered
 * holders (name, selected group id, dialog flag) and in the DeviceGroupVM group and loading flows.
 * The group holders go to DeviceGroupItems and the dialog, and addDeviceToGroup reads them when
 * the button is pressed. EventBus events are posted, and next is called, only after the view-model
 * call succeeds.
 */
package com.fenrofen.bind.component

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenrofen.bind.viewmodel.DeviceGroupVM
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.callback.IResultCallback
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.AcmeButton
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.DeviceTypeToIcon
import com.fenberix.core.ui.FlowLayout
import com.fenberix.core.ui.Loading
import com.fenberix.core.ui.NORMAL_COLOR
import com.fenberix.core.ui.NORMAL_HORIZONTAL_PADDING
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.ShowAddGroupDialog
import com.fenberix.core.ui.Toasts
import com.fenberix.event.AddDeviceToGroupEvent
import com.fenberix.event.RefreshDevicePropertiesEventInSettings
import com.fenberix.lib.Logger
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Public top-level tag used by the Logger calls in the renameDevice callbacks.
 */
val TAG = "FenrofenBindDeviceSuccess"
/**
 * Renders the screen in the Compose preview with fixed arguments and no-op callbacks.
 */
@Preview
@Composable
fun BindDeviceSuccessPreview(){
  FenrofenBindDeviceSuccess(next = {}, fenrofenDeviceId = "111",devTypeID = 111 ,cameraName = "", deviceTypeIcon = "111",back = {},deviceId = "111")
}

/**
 * The screen reads deviceId for the view-model calls, and fenrofenDeviceId with devTypeID for the
 * SDK rename. deviceTypeIcon picks the device image, and cameraName seeds the editable name. back
 * is accepted but not called in this body.
 */
@Composable
fun FenrofenBindDeviceSuccess(fenrofenDeviceId:String,devTypeID:Int,deviceTypeIcon:String,cameraName:String,deviceId:String, back:()->Unit, next:()->Unit) {
  // remember has no key, so cameraName only sets the initial name; later values of the argument do
  // not reset the user's edits.
  val name = remember { mutableStateOf(cameraName) }
  val vm = viewModel<DeviceGroupVM>()
  val deviceGroups by vm.deviceGroupFlow.collectAsState()
  val loading by vm.loadingFlow.collectAsState()
  // An empty string means no group is chosen; addDeviceToGroup uses that to choose between
  // renaming only and grouping.
  val selectGroupId = remember { mutableStateOf("") }
  val showAddDeviceGroupDialog = remember { mutableStateOf(false) }
  // The button's coroutine reads these through State, so it sees the latest ids even if the screen
  // recomposed with new arguments after launch.
  val fenrofenDeviceIdState = rememberUpdatedState(fenrofenDeviceId)
  val devTypeIdState = rememberUpdatedState(devTypeID)
  val coroutineScope = rememberCoroutineScope()
  // The loading indicator is drawn in addition to the layout below, not in place of it.
  if(loading){
    Loading()
  }
  if(showAddDeviceGroupDialog.value){
    ShowAddGroupDialog(cancel = { showAddDeviceGroupDialog.value = false}) {
      // Null or empty input returns without closing the dialog.
      if(TextUtils.isEmpty(it)){
        return@ShowAddGroupDialog
      }
      // matches needs the whole string to fit, so "   " shows the blank toast while "a b" passes;
      // the !! relies on the null check above.
      if("\\s*".toRegex().matches(it!!)){
        Toasts.showToast(R.string.common_device_group_blank.string())
        return@ShowAddGroupDialog
      }
      // An exact, case-sensitive match against an existing groupName rejects the name and keeps
      // the dialog open.
      val deviceGroup = deviceGroups.firstOrNull { item -> item.getString("groupName") == it }
      if(deviceGroup != null){
        Toasts.showToast(R.string.common_device_group_exist.string())
        return@ShowAddGroupDialog
      }
      // The dialog closes before addGroup runs. The coroutine belongs to this composition's scope,
      // so leaving the screen cancels it.
      showAddDeviceGroupDialog.value = false
      coroutineScope.launch {
        vm.addGroup(it)
      }
    }
  }
  // Back presses are consumed on this screen; leaving goes through the done button
  BackHandler { }
  ConstraintLayout(Modifier.fillMaxWidth().fillMaxHeight().background(Color.White)) {
    // The button is pinned to the parent bottom, and the content's bottom is linked to the
    // button's top.
    val (content, btn) = createRefs()
    AcmeButton(text = stringResource(id = R.string.wifi_bind_done), modifier = Modifier.constrainAs(btn) {
      bottom.linkTo(parent.bottom)
    }) {
      // next runs only on success; on failure the user stays here, and this block shows no
      // message.
      coroutineScope.launch {
        if(addDeviceToGroup(vm, deviceId, selectGroupId, name, fenrofenDeviceIdState, devTypeIdState)){
          next()
        }
      }
    }
    Column(Modifier.constrainAs(content) {
      bottom.linkTo(btn.top)
    }.fillMaxWidth()) {
      // This inner column scrolls, so content taller than the space above the button can still be
      // reached.
      Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
        Image(
          painter = painterResource(id = R.drawable.wifi_bind_success),
          contentDescription = null,
          modifier = Modifier.padding(top = 60.sdp).fillMaxWidth().wrapContentSize()
        )
        Text(text = stringResource(id = R.string.wifi_bind_device_success),
          modifier = Modifier.padding(top = 40.sdp).fillMaxWidth().wrapContentSize(),
          color = NORMAL_COLOR,
          fontSize = BIG_TITLE_FONT
        )
        Row(
          modifier = Modifier.padding(top = 57.sdp),
          verticalAlignment = Alignment.CenterVertically
        ) {
          // An icon key missing from DeviceTypeToIcon falls back to common_bc2_icon.
          Image(
            painter = painterResource(id = DeviceTypeToIcon().datas[deviceTypeIcon] ?: R.drawable.common_bc2_icon),
            contentDescription = null,
            modifier = Modifier.height(64.dp).width(64.dp)
          )
          Text(
            text = stringResource(id = R.string.wifi_bind_good_name_tip),
            modifier = Modifier
              .background(Color(0xFFF5F7FB), shape = RoundedCornerShape(4.dp))
              .padding(
                start = NORMAL_HORIZONTAL_PADDING,
                top = 6.dp,
                end = NORMAL_HORIZONTAL_PADDING,
                bottom = 6.dp
              ),
            fontSize = SMALL_FONT
          )
        }
        ConstraintLayout(
          modifier = Modifier
            .padding(
              start = NORMAL_HORIZONTAL_PADDING,
              top = 32.sdp,
              end = NORMAL_HORIZONTAL_PADDING
            )
            .background(
              Color(0xFFFAFAFA), shape = RoundedCornerShape(4.dp)
            )
            .fillMaxWidth()
            .height(60.dp)
        ) {
          // The name holder is passed down, so edits in DeviceNameField land in the same state
          // that addDeviceToGroup reads.
          DeviceNameField(name = name)
        }

        // With no groups, neither the hint nor DeviceGroupItems is composed, so its showAdd and
        // selection holders are not reachable from this screen.
        if(deviceGroups.isNotEmpty()){
          Text(
            text = R.string.wifi_bind_group_tip.string(),
            modifier = Modifier.padding(start = NORMAL_HORIZONTAL_PADDING, top = 16.dp),
            color = Color(0x96000000),
            fontSize = SMALL_FONT
          )
          FlowLayout(
            modifier = Modifier.padding(
              start = NORMAL_HORIZONTAL_PADDING,
              top = 8.dp,
              end = 8.dp
            ),
            horizontalSpacing = 16.dp,
            verticalSpacing = 8.dp
          ) {
            // selectGroupId is passed as name here, and that is the holder the done button checks.
            DeviceGroupItems(list = deviceGroups,showAdd = showAddDeviceGroupDialog, name = selectGroupId)
          }
        }

      }

    }
  }
}

// Without a selected group only the device is renamed, otherwise it is also moved into that group
private suspend fun addDeviceToGroup(
  vm: DeviceGroupVM,
  deviceId: String,
  selectGroupId: MutableState<String>,
  name: MutableState<String>,
  fenrofenDeviceId: State<String>,
  devTypeId: State<Int>
) :Boolean{
  // An empty selection takes the rename-only branch and returns from it.
  if(TextUtils.isEmpty(selectGroupId.value)){
    val result = vm.updateDeviceName(name.value,deviceId)
    // The SDK rename is started without waiting. Its outcome is only logged and never changes the
    // returned value, and it runs whatever the view-model result was.
    FenrofenUser.getInstance().renameDevice(fenrofenDeviceId.value,devTypeId.value,name.value,object:IResultCallback{
      override fun onError(errorCode: Int, msg: String?) {
        Logger.info(TAG,"renameDevice fail:errorCode:${errorCode}:msg:${msg}")
      }

      override fun onSuccess() {
        Logger.info(TAG,"renameDevice success")
      }

    })
    // Both events are posted only when the view-model update succeeded.
    if(result.isSuccess()){
      // The rename-only path posts group id "0" with the device id and the current name.
      EventBus.getDefault().post(AddDeviceToGroupEvent("0",deviceId,name.value))
      EventBus.getDefault().post(RefreshDevicePropertiesEventInSettings())
    }
    return result.isSuccess()
  }
  // With a group selected, the view model moves the device and sets its name in one call. The SDK
  // rename below follows the same fire-and-log pattern.
  val result = vm.addDeviceToGroup(deviceId,selectGroupId.value,name.value)
  FenrofenUser.getInstance().renameDevice(fenrofenDeviceId.value,devTypeId.value,name.value,object:IResultCallback{
    override fun onError(errorCode: Int, msg: String?) {
      Logger.info(TAG,"renameDevice fail:errorCode:${errorCode}:msg:${msg}")
    }

    override fun onSuccess() {
      Logger.info(TAG,"renameDevice success")
    }

  })
  // These events carry the selected group id, and together with the return value they depend only
  // on the view-model result.
  if(result.isSuccess()){
    EventBus.getDefault().post(AddDeviceToGroupEvent(selectGroupId.value,deviceId,name.value))
    EventBus.getDefault().post(RefreshDevicePropertiesEventInSettings())
  }
  return result.isSuccess()
}
