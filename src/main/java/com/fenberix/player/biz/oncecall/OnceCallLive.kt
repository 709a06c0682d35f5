/*
 * Shows the live view for a one-time call. A view model keyed by iotId and deviceId gets a single
 * zoomable texture view attached to it. Its state flow then selects the sleep, playing, error or
 * loading content, checked in that order. Both the hang-up button and the back key (through a
 * confirmation dialog) end in doHangUp. doHangUp sends a respond call, destroys the model, opens
 * the main screen if it is not running and finishes the activity.
 */
package com.fenberix.player.biz.oncecall

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.service.IPCDeviceService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.aliyun.iotx.linkvisual.media.video.views.ZoomableTextureView
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getActivity
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.vdp
import com.fenberix.core.ui.VideoLoading
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.core.util.ProcessUILifecycle
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.biz.DevicePlayError
import com.fenberix.player.core.LandDeviceSleep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
fun OnceCallLive(iotId: String, deviceId: String) {
    // Drives the hang-up confirmation dialog: the back key sets it, and cancel or dismiss clears
    // it.
    val openDialog = remember { mutableStateOf(false) }
    // The factory passes iotId and deviceId to the model, and viewModel returns the same instance
    // on later recompositions for the same owner.
    val onceCallViewModel: OnceCallLiveModel = viewModel(
        factory = OnceCallLiveModel.OnceCallViewModelFactory(
            iotId,
            deviceId
        )
    )

    val context = LocalContext.current
    // remember keeps one texture view for the whole composition, so attach runs once instead of on
    // every recomposition.
    val liveTextureView = remember {
        ZoomableTextureView(context)
            .also {
                it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                onceCallViewModel.attach(it)
            }
    }

    ConstraintLayout(Modifier.fillMaxSize()) {
        // Reading the collected value here makes the layout recompose on each new state.
        val playState = onceCallViewModel.stateFlow.collectAsState().value
        val (device, play, hangup, error) = createRefs()
        // The flags are tested in order, so a sleeping device wins over the ready, error and
        // buffering flags. When none is set, only the hang-up button is drawn.
        if (playState.deviceSleep) {
            LandDeviceSleep(
                Modifier
                    .constrainAs(device) {
                        centerVerticallyTo(parent)
                    }
                    .height(playState.videoTextureHeight),
                JSONObject().apply { put("owned", "1") },
                { onceCallViewModel.turnOnPower() }
            )
        } else if (playState.playReady) {
            //实时播放
            OnceCallPlayReady(liveTextureView)
        } else if (playState.playError) {
            //播放出错
            DevicePlayError(
                Modifier
                    .constrainAs(error) {
                        centerVerticallyTo(parent)
                    }
                    .fillMaxWidth()
                    .size(playState.videoTextureHeight),
                error = if (TextUtils.isEmpty(playState.playErrorInfo)) {
                    stringResource(id = R.string.live_play_loading_connect_error)
                } else {
                    playState.playErrorInfo!!
                },
                play = { onceCallViewModel.startPlay() },
                deviceOffline = playState.deviceOffline,
                deviceOfflineHelp = {}
            )
        } else if (playState.buffering) {
            //播放加载loading
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(playState.videoTextureHeight)
                    .constrainAs(play) {
                        centerVerticallyTo(parent)
                    }
                    .background(Color.Black),
                contentAlignment = Alignment.TopStart,
            ) {
                VideoLoading(Modifier.align(Alignment.Center))
            }
        }

        // Declared after the content so it is drawn on top, horizontally centred and 73 vdp above
        // the bottom edge.
        Image(
            painterResource(R.drawable.oncecall_btn_off),
            null,
            modifier = Modifier
                .size(120.sdp)
                .constrainAs(hangup) {
                    bottom.linkTo(parent.bottom, margin = 73f.vdp)
                    centerHorizontallyTo(parent)
                }
                .clickableWithoutIndication {
                    doHangUp(onceCallViewModel, context, iotId)
                }
        )
    }

    // The back key does not leave the screen directly; it only opens the confirmation dialog.
    BackHandler {
        openDialog.value = true
    }

    if (openDialog.value) {
        ShowHangUpDialog(
            confirm = {
                doHangUp(onceCallViewModel, context, iotId)
            },
            cancel = {
                openDialog.value = false
            },
            dissmissRequest = {
                openDialog.value = false
            }
        )
    }
}

/**
 * Shared by the hang-up button and the dialog's confirm action, so both paths run the same
 * teardown.
 */
private fun doHangUp(onceCallViewModel: OnceCallLiveModel, context: Context, iotId: String) {
    // Launched in a new main-thread scope that is not tied to the composition, so finishing the
    // activity below does not cancel this respond call with code 2.
    CoroutineScope(Dispatchers.Main).launch {
        val deviceService =
            ARouter.getInstance().navigation(IPCDeviceService::class.java)
        deviceService.onceCallRespond(2, iotId)
    }
    // Runs right away, without waiting for the launched respond call.
    onceCallViewModel.destroy()
    // 先判断 首页是否在 存在
    val isExist = ProcessUILifecycle.instance.mainExists()
    Logger.d("HandleNotificationClick", "main exits: $isExist")
    // When no main screen exists, it is opened before this one finishes, so the app still has a
    // screen to show afterwards.
    if (!isExist) {
        ARouter.getInstance().build("/main/activity").navigation()
    }
    // 再finish 当前页面
    context.getActivity()?.finish()
}
