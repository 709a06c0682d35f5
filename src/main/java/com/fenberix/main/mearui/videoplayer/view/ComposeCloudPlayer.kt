/*
 * Shows a cloud video player in Compose by hosting the native view held by MRCloudPlayer and
 * drawing portrait or landscape controls on top of it. ComposeCloudPlayer detaches that view from
 * any earlier parent and embeds it full size. It then draws PortraitPlayer or LandscapeCloudPlayer
 * depending on isPortrait. Each overlay gets CloudPlayerViewModel through viewModel() with the
 * same factory and reads its uiState as Compose state. Playback actions (play/pause, dragging
 * progress then seeking, speed) go to the view model, while back, download and orientation changes
 * leave through onEvent.
 */
package com.fenberix.main.mearui.videoplayer.view

import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.ui.ProcessLoading
import com.fenberix.lib.Logger
import com.fenberix.main.mearui.videoplayer.MRCloudPlayer
import com.fenberix.main.mearui.videoplayer.vm.CloudPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
import com.fenberix.main.msg.data.EditableEventBean

/**
 * Prefix added to the Logger messages written by PortraitPlayer's progress callbacks.
 */
private val logTag = "jdoe->cloudPlayer->ComposeCloudPlayer"

/**
 * 云端播放器
 * 云端播放器分为横屏和竖屏两种
 * @param[modifier] 播放器容器的modifier
 * @param[playerProxyView] 播放器
 * @param[iotId] 设备的iotId
 * @param[eventId] 本次播放的事件
 * @param[preEventId] 上次播放的事件
 * @param[deviceName] 设备名
 * @param[isPortrait] 是否是竖屏展示
 * @param[initSpeedControlShow] 初始化时是否显示倍速选择
 * @param[onEvent] 各种交互动作触发后，该函数会被触发
 */
@Composable
fun ComposeCloudPlayer(
    modifier: Modifier,
    playerProxyView: MRCloudPlayer,
    iotId: String,
    eventId: String,
    preEventId: String?,
    deviceName: String,
    bean: EditableEventBean,
    isPortrait: Boolean = true,
    initSpeedControlShow: Boolean = false,
    onEvent: (CloudPlayerEvent) -> Unit = {},
) {
    // This Box uses a plain Modifier, and the caller's modifier is passed to the overlay instead,
    // so the native view and the controls are sized separately.
    Box(modifier = Modifier) {
        // The factory runs once, when this AndroidView first enters composition, and it hands back
        // the player's existing view instead of creating a new one. An Android View can have only
        // one parent, and adding a view that still has one throws IllegalStateException, so the
        // view is first removed from whatever ViewGroup held it before.
        AndroidView(factory = {
            if (playerProxyView.getView().parent != null) {
                // The cast assumes the current parent is a ViewGroup, which is the normal case for
                // a view placed in a layout.
                val parent = playerProxyView.getView().parent
                (parent as ViewGroup).removeView(playerProxyView.getView())
            }
            playerProxyView.getView().apply {
                // MATCH_PARENT on both axes makes the video fill the Box, so the overlays line up
                // with it.
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
        })

        // isPortrait picks the overlay and is also passed into it, so the chosen overlay can
        // adjust its own controls.
        if (isPortrait) {
            PortraitPlayer(
                modifier,
                initSpeedControlShow,
                playerProxyView,
                iotId,
                eventId,
                preEventId,
                deviceName,
                onEvent,
                isPortrait
            )
        } else {
            LandscapeCloudPlayer(
                modifier,
                initSpeedControlShow,
                playerProxyView,
                iotId,
                eventId,
                preEventId,
                deviceName,
                onEvent,
                isPortrait
            )
        }
    }
}

/**
 * Portrait overlay: a top bar and a bottom bar that swap with a speed picker, plus a centre
 * play/pause button used only when isPortrait is false.
 */
@Composable
private fun PortraitPlayer(
    modifier: Modifier,
    initSpeedControlShow: Boolean,
    playerProxyView: MRCloudPlayer,
    iotId: String,
    eventId: String,
    preEventId: String?,
    deviceName: String,
    onEvent: (CloudPlayerEvent) -> Unit,
    isPortrait: Boolean
) {

    // speedControlShow is remembered without a key, so it survives a change of eventId. playSpeed
    // is keyed on eventId, so a new event starts again at 1.0f in this display.
    Box(modifier = modifier) {
        //倍速选择是否显示
        val speedControlShow = remember { mutableStateOf(initSpeedControlShow) }
        //当前播放倍速
        val playSpeed = remember(eventId) { mutableStateOf(1.0f) }
        //播放页viewModel
        val playerVM = viewModel<CloudPlayerViewModel>(factory = CloudPlayerViewModel.provideFactory())
        //播放界面的uiState
        val playerProxyUIState = playerVM.uiState.collectAsState()


        //播放信息栏
        if (!speedControlShow.value) {
            // The bars appear only while the speed picker is hidden. In the bottom bar, dragging
            // only stores progress through updateProgressByUserDrag, and the seek happens when the
            // finger lifts. seekTo takes no argument, so it depends on the value stored during the
            // drag.
            PlayerTopBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getSdp(96))
                    .align(Alignment.TopStart)
                    .background(verticalGradientTopDarkBottomLight)
                    .padding(horizontal = getSdp(16)),
                deviceName = deviceName,
                onBackClicked = { onEvent(CloudPlayerEvent.PageBack) },
                onDownloadClick = { onEvent(CloudPlayerEvent.DownloadCurrentVideo) }
            )

            //进度条等信息栏
            PlayerBottomBar(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getSdp(96))
                    .align(Alignment.BottomEnd)
                    .background(verticalGradientBottomDarkTopLight)
                    .padding(horizontal = getSdp(16)),
                //播放模式
                isPortrait = isPortrait,
                speedValue = playSpeed.value,
                currentPlayTime = playerProxyUIState.value.currentTime,
                totalTime = playerProxyUIState.value.durationStr,
                progress = playerProxyUIState.value.currentProgress,
                playStatus = playerProxyUIState.value.playButtonStatus,
                onPreRollPerspective = playerProxyUIState.value.onPrerollPerspective,
                //进度滑动改变进度
                onProgressChange = {
                    Logger.info("$logTag PortraitPlayer: onProgressChange $it")
                    playerVM.updateProgressByUserDrag(it)
                },
                //抬起手指改变进度
                onValueChangeFinished = {
                    Logger.info("$logTag PortraitPlayer: onValueChangeFinished")
                    playerVM.seekTo()
                },
                onPlayBtnClick = {
                    startOrPause(playerVM)
                },
                onSpeedClick = {
                    speedControlShow.value = !speedControlShow.value
                },
                onFullScreenClick = {
                    onEvent(if (it) CloudPlayerEvent.SwitchToLandscape else CloudPlayerEvent.SwitchToPortrait)
                },
                onChangePlayPerspectiveToNormalClick = {
                    playerProxyView.changePerspectiveToNormal()
                },
            )
        }

        //选择倍速时，屏幕黑色的阻断层
        if (speedControlShow.value) {
            // A full-size layer drawn over the bars' area while the picker is open. A tap anywhere
            // on it that the SpeedControlBar does not take closes the picker without changing the
            // speed.
            Box(modifier = Modifier
                .noIndicatorClickable {
                    speedControlShow.value = false
                }
                .fillMaxSize()) {
                // onClick always closes the picker. The speed changes only for a value above zero:
                // for example 2.0f updates both the local state and the view model, while 0.0f
                // just dismisses the picker.
                SpeedControlBar(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .wrapContentHeight(),
                    //当前的播放倍数
                    currentSpeed = playSpeed.value,
                    portrait = isPortrait,
                    //回调的是当前选择的播放倍速
                    onClick = {
                        speedControlShow.value = false
                        if (it > 0.0f) {
                            // The local value is set so the bottom bar shows the new speed the
                            // next time it appears. It is not read back from uiState.
                            playSpeed.value = it
                            playerVM.changeSpeed(it)
                        }
                    }
                )
            }
        }

        //横屏时的播放/暂停按钮
        if (!isPortrait) {
            // Centre play/pause icon. It is drawn only when this overlay is called with isPortrait
            // false; ComposeCloudPlayer calls PortraitPlayer only when isPortrait is true.
            Image(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(playOrPauseIconSize)
                    .clickable {
                        // A PLAY status shows the play icon, and any other status shows the pause
                        // icon. A tap leaves it to the view model to decide whether to start or
                        // pause.
                        playerVM.playOrPause()
                    },
                painter = painterResource(
                    id =
                    if (playerProxyUIState.value.playButtonStatus == PlayButtonStatus.PLAY)
                        com.fenberix.msg.R.drawable.sm_event_player_play_icon
                    else
                        com.fenberix.msg.R.drawable.sm_event_player_pause_icon
                ),
                contentDescription = ""
            )
        }

    }
}

/**
 * Shared helper that forwards a play/pause tap to the view model. PortraitPlayer's bottom bar and
 * LandscapeCloudPlayer's centre button use it.
 */
private fun startOrPause(playerVM: CloudPlayerViewModel) {
    playerVM.playOrPause()
}


/**
 * Landscape overlay. It has no speed picker: playSpeed is never written here, so the bottom bar
 * shows 1.0f for each event. Control visibility, the loading state and the play status all come
 * from uiState.
 */
@Composable
private fun LandscapeCloudPlayer(
    modifier: Modifier,
    initSpeedControlShow: Boolean,
    playerProxyView: MRCloudPlayer,
    iotId: String,
    eventId: String,
    preEventId: String?,
    deviceName: String,
    onEvent: (CloudPlayerEvent) -> Unit,
    isPortrait: Boolean
) {
    Box(modifier) {
        val playSpeed = remember(eventId) { mutableStateOf(1.0f) }
        val playerVM = viewModel<CloudPlayerViewModel>(factory = CloudPlayerViewModel.provideFactory())

        // This runs in the composable body, so the click listener is registered again on every
        // recomposition. Taps on the native view toggle the play control, the same as taps on the
        // Spacer below.
        playerProxyView.setClickListener { playerVM.togglePlayControl() }
        val playerProxyUIState = playerVM.uiState.collectAsState()

        // The Spacer is the first child of this Box, so it sits above the native view but below
        // the bars and the button declared after it. Those controls keep their own taps, and only
        // taps on empty areas reach this toggle.
        Spacer(
            Modifier
                .fillMaxSize()
                .noIndicatorClickable {
                    //在透明区域单击时，控制播放按钮的出现或消失
                    playerVM.togglePlayControl()
                })

        //时间页
        PlayerTopBar(
            modifier = Modifier
                .fillMaxWidth()
                .height(getSdp(96))
                .align(Alignment.TopStart)
                .background(verticalGradientTopDarkBottomLight)
                .padding(horizontal = getSdp(16)),
            deviceName = deviceName,
            portrait = false,
            hideRightButton = false,
            onBackClicked = { onEvent(CloudPlayerEvent.PageBack) },
            onDownloadClick = { onEvent(CloudPlayerEvent.DownloadCurrentVideo) }
        )

        // The Row carries the bottom gradient and aligns the bar to the bottom edge. The
        // PlayerBottomBar inside it fills the full width at a fixed height.
        Row(
            Modifier
                .align(Alignment.BottomEnd)
                .background(verticalGradientBottomDarkTopLight)
                .fillMaxWidth(), verticalAlignment = Alignment.Bottom
        ) {

            //进度条等信息栏
            PlayerBottomBar(
                modifier = Modifier
                    .fillMaxWidth(1f)
                    .height(getSdp(96))
                    .padding(horizontal = getSdp(16)),
                //播放模式,竖屏或横屏
                isPortrait = false,
                speedValue = playSpeed.value,
                currentPlayTime = playerProxyUIState.value.currentTime,
                totalTime = playerProxyUIState.value.durationStr,
                progress = playerProxyUIState.value.currentProgress,
                playStatus = playerProxyUIState.value.playButtonStatus,
                onPreRollPerspective = playerProxyUIState.value.onPrerollPerspective,

                //进度滑动改变进度
                onProgressChange = { playerVM.updateProgressByUserDrag(it) },
                //抬起手指改变进度
                onValueChangeFinished = { playerVM.seekTo() },

                onPlayBtnClick = { playerVM.playOrPause() },
                onFullScreenClick = {
                    onEvent(if (it) CloudPlayerEvent.SwitchToLandscape else CloudPlayerEvent.SwitchToPortrait)
                },
                onChangePlayPerspectiveToNormalClick = {
                    playerProxyView.changePerspectiveToNormal()
                },
            )

        }

        //全屏等待动画
        if (playerProxyUIState.value.playerLoading) {
            // Centred spinner shown while uiState reports playerLoading.
            ProcessLoading(Modifier.align(Alignment.Center))
        }

        //横屏时的播放/暂停按钮
        if (playerProxyUIState.value.showPlayControl && !playerProxyUIState.value.playerLoading) {
            // The centre button needs showPlayControl to be true and playerLoading to be false, so
            // it never overlaps the spinner drawn above.
            Image(
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(getSdp(120))
                    .clickable {
                        // Same play/pause path as the bottom bar's button. The icon is chosen
                        // below: PLAY shows the play icon, and any other status shows the pause
                        // icon.
                        startOrPause(playerVM)
                    },
                painter = painterResource(
                    id =
                    if (playerProxyUIState.value.playButtonStatus == PlayButtonStatus.PLAY)
                        com.fenberix.msg.R.drawable.sm_event_player_play_icon
                    else
                        com.fenberix.msg.R.drawable.sm_event_player_pause_icon
                ),
                contentDescription = ""
            )
        }

    }

}
