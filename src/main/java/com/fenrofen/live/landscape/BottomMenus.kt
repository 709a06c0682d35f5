/*
 * Draws the landscape live player's bottom control bar in Compose from the passed UIPlayerState
 * and flags, sending taps to the view model or to caller callbacks. A gradient strip is layered
 * under one row of controls. On the left are the mute toggle, the quality selector and an optional
 * move-controller toggle; after a flexible spacer come capture, record and talk on the right. The
 * quality selector reports its root position and size upward so the caller can anchor its popup,
 * and it asks the caller to show that popup on tap. Icons and sizes follow mute, showVideoPopup,
 * isRecording and isIntercoming, so the caller must recompose with fresh values after each action.
 */
package com.fenrofen.live.landscape

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp

import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenrofen.live.core.StreamVideoQuality
import com.fenberix.core.extension.getLdp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.Toasts

/**
 * Holds no state of its own: everything shown comes from the arguments, and each tap only forwards
 * an intent through viewModel or the callbacks.
 */
@Composable
fun BottomMenus(
    modifier: Modifier,
    uiPlayerState: FenrofenLivePlayerViewModel.UIPlayerState,
    viewModel: FenrofenLivePlayerViewModel,
    showVideoDefinitionPopup: () -> Unit,
    videoDefinitionPopupPosition: (Offset, IntSize) -> Unit,
    isIntercoming: Boolean = false,
    isRecording: Boolean = false,
    showVideoPopup: Boolean = false,
    moveControllerEnableStatus: FenrofenLivePlayerViewModel.MoveControllerEnableStatus,
    switchMoveControllStatus:(Boolean) -> Unit
) {
    // Read once per composition; the mute click sends the negation of this snapshot, so the toggle
    // is only correct if uiPlayerState is updated and recomposes after switchMute.
    val mute = uiPlayerState.mute
    // With BottomCenter alignment, the gradient Row and the controls Row below overlap, and both
    // are anchored to the bottom edge.
    Box(
        modifier = modifier
            .padding(top = getSdp(10))
            .fillMaxWidth()
            .wrapContentHeight(),
        contentAlignment = Alignment.BottomCenter
    ) {
        // Left empty on purpose; it only paints the vertical gradient backdrop behind the
        // controls, from a semi-opaque black at the top to fully transparent.
        Row(
            modifier = Modifier
                .height(getSdp(120))
                .fillMaxWidth()
                .background(brush = Brush.verticalGradient(arrayListOf(Color(0xAF000000), Color(0x00000000)))),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = getSdp(180)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom
        ) {

            //左菜单
            Row(
                modifier = Modifier
                    .height(getSdp(120))
                    .padding(bottom = getSdp(0)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom
            ) {
                //外放
                val iconRes = if (mute) {
                    // When muted, the disabled icon is shown, and tapping switches mute off.
                    R.drawable.live_land_waifang_disable
                } else {
                    R.drawable.live_landscape_waifang_enable
                }
                val all = stringResource(R.string.land_live_menu_waifang)
                BottomMenu(
                    iconRes, getLdp(46), getLdp(43), all
                ) { viewModel.switchMute(!mute) }
                Spacer(modifier = Modifier.width(getSdp(100)))
                // Wraps the quality badge and its label, so the reported bounds cover the whole
                // column.
                Column(
                    modifier = Modifier
                        .onGloballyPositioned {
                            // Runs on every layout pass, so the popup anchor stays current if the
                            // bar moves or resizes.
                            val topLeftPosition = it.positionInRoot()
                            val size = it.size
                            videoDefinitionPopupPosition(topLeftPosition, size)
                        }
                        .clickable(interactionSource = MutableInteractionSource(), indication = null) {
                        },
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val modifier1 = Modifier.height(getLdp(48))
                    // While the popup is open, the badge gets a gradient border; otherwise it gets
                    // a plain white one, both with the same width and corner radius.
                    val modifier2 = if (showVideoPopup) {
                        modifier1.border(
                            BorderStroke(
                                getSdp(3),
                                Brush.verticalGradient(listOf(Color(0xffcb45ff), Color(0xff5f2ad1)))
                            ),
                            RoundedCornerShape(getSdp(3))
                        )
                    } else {
                        modifier1.border(BorderStroke(getSdp(3), Color.White), RoundedCornerShape(getSdp(3)))
                    }
                    val padding = getSdp(4)
                    Box(
                        modifier = modifier2
                            .padding(horizontal = getSdp(10), vertical = padding)
                            .clickable {
                                // Only asks the caller to show the popup; this composable never
                                // hides it.
                                showVideoDefinitionPopup()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        // Matches the current stream id against StreamVideoQuality by index, for
                        // example index 1 finds the entry whose index is 1. If no entry matches,
                        // the mid-quality string resource is used instead.
                        val name = StreamVideoQuality.values()
                                .firstOrNull { it.index == uiPlayerState.videoStreamId.index }
                                ?.qualityName ?: string(R.string.fenrofen_live_mid)
                        Text(text = name, color = Color.White, fontSize = 9.sp)
                    }
                    Spacer(modifier = Modifier.height(getSdp(8)))
                    Text(
                        text = stringResource(R.string.land_live_menu_liuchangdu),
                        color = Color.White, fontSize = MENU_SMALL_FONT
                    )
                }

                // The move control is hidden entirely for UnEnable and shown for any other status.
                if (moveControllerEnableStatus != FenrofenLivePlayerViewModel.MoveControllerEnableStatus.UnEnable) {
                    Spacer(modifier = Modifier.width(getLdp(82)))
                    // The Enable status picks the enabled icon; every other visible status picks
                    // the disabled one.
                    val iconRes = if (moveControllerEnableStatus == FenrofenLivePlayerViewModel.MoveControllerEnableStatus.Enable) {
                        R.drawable.move_controller_enable
                    } else {
                        R.drawable.move_controller_disable
                    }
                    val all = stringResource(R.string.live_play_move)
                    BottomMenu(
                        iconRes, getSdp(44), getSdp(44), all
                    ) {
                        // Requests the opposite state: Enable sends false, and any other visible
                        // status sends true.
                        switchMoveControllStatus(moveControllerEnableStatus != FenrofenLivePlayerViewModel.MoveControllerEnableStatus.Enable)
                    }
                }
            }
            // Takes all leftover width, pushing capture, record and talk to the right end before
            // the trailing spacer.
            Spacer(modifier = Modifier.weight(1f))
            BottomMenu(
                R.drawable.live_landscape_takephoto, getSdp(50), getSdp(42), stringResource(R.string.live_menu_takephoto)
            ) { viewModel.capture() }
            Spacer(modifier = Modifier.width(getSdp(70)))

            //录像
            Box(
                modifier = Modifier.width(getSdp(80)),
                contentAlignment = Alignment.Center
            ) {
                // The recording icon gets a larger square size than the idle icon.
                val iconRes = if (isRecording) {
                    R.drawable.live_landscape_recording
                } else {
                    R.drawable.live_landscape_not_record
                }
                BottomMenu(
                    iconRes,
                    if (isRecording) getSdp(80) else getSdp(60),
                    if (isRecording) getSdp(80) else getSdp(42),
                    stringResource(R.string.live_menu_record)
                ) {
                    // Requests the opposite of the current isRecording flag; any message the view
                    // model passes to the callback is shown as a toast.
                    viewModel.switchRecording(!isRecording) {
                        Toasts.showToast(it)
                    }
                }
            }
            Spacer(modifier = Modifier.width(getSdp(70)))

            //对讲
            Box(
                modifier = Modifier.width(getSdp(80)),
                contentAlignment = Alignment.Center
            ) {
                // Both the icon and the label switch while a talk is active.
                val iconRes = if (isIntercoming) {
                    R.drawable.live_landscape_calling
                } else {
                    R.drawable.live_landscape_call
                }
                // A tap stops the talk when isIntercoming is true and starts one otherwise, so the
                // caller's flag decides the action.
                BottomMenu(
                    iconRes,
                    if (isIntercoming) getSdp(80) else getSdp(38),
                    if (isIntercoming) getSdp(80) else getSdp(50),
                    stringResource(if (isIntercoming) R.string.live_menu_calling_now else R.string.live_menu_call)
                ) { if (isIntercoming) viewModel.stopTalk() else viewModel.startTalk() }
            }

            // Fixed right margin that keeps the talk button away from the screen edge.
            Spacer(modifier = Modifier.width(getSdp(135)))
        }
    }
}
