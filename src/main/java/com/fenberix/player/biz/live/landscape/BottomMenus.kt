/*
 * Draws the landscape live-view bottom bar: a dark gradient strip with a row of buttons laid over
 * it, both aligned to the bottom of one Box. Button states come from three places: the
 * deviceProperties JSON (warm light, WDR, stream quality), the mute flow of the shared
 * LivePlayerViewModel, and the isRecording and isIntercoming flags from the caller. Most taps log
 * a Mobclicker event and then call the view model or a caller callback, and messages from capture,
 * recording and intercom appear as toasts. The definition chip reports its on-screen bounds so the
 * caller can anchor the popup that showVideoDefinitionPopup opens.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.alibaba.fastjson.JSONObject
import com.fenberix.aliyun.iot.R
import com.fenberix.core.analytics.Mobclicker
import com.fenberix.core.extension.ldp
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.Toasts
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.core.StreamVideoQuality

@Composable
fun BottomMenus(
    modifier: Modifier,
    deviceProperties: JSONObject?,
    showVideoDefinitionPopup: () -> Unit,
    showWarmLightPopupNuanGuang: () -> Unit,
    closeCamera: () -> Unit,
    videoDefinitionPopupPosition: (Offset, IntSize) -> Unit,
    isIntercoming: Boolean = false,
    isRecording: Boolean = false
) {
    val scope = rememberCoroutineScope()
    // Null-tolerant check: the lamp reads as open unless the value is exactly "0", so a missing
    // property or a null deviceProperties shows the enabled icon.
    val isWarmLightOpen =
        deviceProperties?.getJSONObject("WarmLightSwitch")?.getString("value") != "0"
    // WDR is the opposite case: it counts as open only when the value is exactly "1", so a missing
    // property reads as off.
    val isWdrOpen =  deviceProperties?.getJSONObject("WDRSwitch")?.getString("value") == "1"
    // viewModel() returns the instance held by the nearest ViewModelStoreOwner, so these buttons
    // act on the same player state as other composables under that owner.
    val playerViewModel: LivePlayerViewModel = viewModel()
    // Collecting the flow as state recomposes the bar whenever the mute status changes, which
    // swaps the icon in the second button.
    val mute = playerViewModel.muteStaus.collectAsState()

    modifier
        .padding(top = 10.sdp)
        .fillMaxWidth()
        .wrapContentHeight().let {
            Box(
                modifier = it,
                contentAlignment = Alignment.BottomCenter
            ) {
                //底部菜单蒙层
                Row(
                    modifier = Modifier
                        .height(120.sdp)
                        .fillMaxWidth()
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(Color(0xAF000000), Color(0x00000000))
                            )
                        ),
                    verticalAlignment = Alignment.Top
                ) {
                }

                // The 130 start padding and the fixed spacers set every button's horizontal
                // position, so changing one width moves all the buttons after it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth().padding(start = 130.ldp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Row(
                        modifier = Modifier
                            .height(120.sdp)
                            .padding(bottom = 0.sdp),
                        verticalAlignment = Alignment.Bottom,
                    ) {
                        BottomMenu(
                            R.drawable.land_power,
                            41.ldp,
                            42.ldp,
                            stringResource(id = R.string.live_power_off),
                        ) {
                            Mobclicker.onEvent("cm.live.closecamera")
                            closeCamera()
                        }

                        Spacer(modifier = Modifier.width(82.ldp))
                        // The icon follows the collected mute value, not the tap, so it changes
                        // only after switchMute updates the flow.
                        BottomMenu(
                            if (!mute.value) R.drawable.live_landscape_waifang_enable else R.drawable.live_land_waifang_disable,
                            46.ldp,
                            43.ldp,
                            stringResource(id = R.string.land_live_menu_waifang),
                        ) {
                            playerViewModel.switchMute()
                            Mobclicker.onEvent("cm.live.video.mute")
                        }

                        Spacer(modifier = Modifier.width(82.ldp))

                        BottomMenu(
                            R.drawable.live_wdr,
                            55.ldp,
                            33.ldp,
                            stringResource(id = R.string.live_wdr),
                            colorFilter = ColorFilter.tint(if (!isWdrOpen) Color.White else Color(0xFF8251EC))
                        ) {
                            // Sends the opposite of the current reading. The tint at 126 changes
                            // only when the caller passes new deviceProperties, because isWdrOpen
                            // is read from that parameter.
                            playerViewModel.switchWDR(!isWdrOpen)
                            Mobclicker.onEvent("cm.live.video.backlight")
                        }

                        Spacer(modifier = Modifier.width(82.ldp))

                        Column(
                            modifier = Modifier
                                .onGloballyPositioned {
                                    // Runs after each layout in which the column's bounds change
                                    // and passes root-relative coordinates plus the pixel size.
                                    // The caller can then place the definition popup next to this
                                    // button.
                                    videoDefinitionPopupPosition(
                                        it.positionInRoot(),
                                        it.size
                                    )
                                }
                                .clickable(
                                    interactionSource = MutableInteractionSource(),
                                    indication = null
                                ) {

                                },
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Box(
                                modifier = Modifier
                                    .height(48.ldp)
                                    .border(
                                        BorderStroke(3.sdp, Color.White),
                                        shape = RoundedCornerShape(3.sdp)
                                    )
                                    .padding(horizontal = 10.sdp, vertical = 4.sdp)
                                    .clickable(
                                        onClick = { showVideoDefinitionPopup() }
                                    ),
                                contentAlignment = Alignment.Center
                            ) {
                                // A missing StreamVideoQuality object falls back to index 0
                                // through the elvis operator.
                                val definitionIndex =
                                    deviceProperties?.getJSONObject("StreamVideoQuality")
                                        ?.getIntValue("value") ?: 0
                                // Looks up the enum entry whose index matches, for example a value
                                // of 2 picks the entry with index 2. If no entry matches, the chip
                                // shows the land_live_menu_liuchang string.
                                val text = StreamVideoQuality.values()
                                    .find { it.index == definitionIndex }?.qualityName
                                    ?: string(R.string.land_live_menu_liuchang)
                                Text(text = text, color = Color.White, fontSize = 9.sp)
                            }

                            Spacer(modifier = Modifier.height(8.sdp))

                            Text(
                                text = stringResource(id = R.string.land_live_menu_liuchangdu),
                                color = Color.White,
                                fontSize = MENU_SMALL_FONT
                            )
                        }

                        Spacer(modifier = Modifier.width(82.ldp))

                        BottomMenu(
                            if (isWarmLightOpen) R.drawable.landscape_live_nuanguang_enable else R.drawable.landscape_live_nuanguang_disable,
                            55.ldp,
                            53.ldp,
                            stringResource(id = R.string.land_live_menu_nuanguangdeng),
                        ) {
                            Mobclicker.onEvent("cm.live.video.light")
                            // The requested state is the inverse of what deviceProperties reports,
                            // so a missing property (read as open) makes the first tap send false.
                            if (isWarmLightOpen)
                                playerViewModel.switchNuanGuang(false)
                            else
                                playerViewModel.switchNuanGuang(true)
                        }

                        Spacer(modifier = Modifier.width(140.ldp))
                    }

                    BottomMenu(
                        R.drawable.live_landscape_takephoto,
                        60.ldp,
                        46.ldp,
                        stringResource(id = R.string.live_menu_takephoto),
                    ) {
                        Mobclicker.onEvent("cm.live.video.takephoto")
                        // The callback's message is shown as a toast, whatever the outcome of the
                        // capture.
                        playerViewModel.capture {
                            Toasts.showToast(it)
                        }
                    }

                    // Together with the spacer at 225, this keeps the total row width the same
                    // while recording. Example: the record icon grows from 60 to 144 (plus 84),
                    // and each of the two spacers shrinks from 110 to 68 (minus 42 twice, minus 84
                    // in total).
                    Spacer(modifier = Modifier.width(if (isRecording) 68.ldp else 110.ldp))

                    // The size and icon depend only on the caller's isRecording flag, so the
                    // button changes after the caller passes the new state back in.
                    BottomMenu(
                        if (isRecording) R.drawable.live_landscape_recording else R.drawable.live_landscape_not_record,
                        if (isRecording) 144.ldp else 60.ldp,
                        if (isRecording) 144.ldp else 42.ldp,
                        stringResource(id = R.string.live_menu_record),
                    ) {
                        Mobclicker.onEvent("cm.live.video.record")
                        // Asks for the opposite of the caller's flag and toasts any message the
                        // view model returns.
                        playerViewModel.switchRecording(!isRecording) {
                            Toasts.showToast(it)
                        }
                    }

                    // Three cases: neither active gives 110, exactly one active gives 68, and both
                    // active give 26, shrinking the gap as the enlarged 144-wide record or call
                    // icons take space.
                    Spacer(modifier = Modifier
                        .width((if (isIntercoming || isRecording) if (isIntercoming && isRecording) 26.ldp else 68.ldp else 110.ldp)))

                    BottomMenu(
                        if (isIntercoming) R.drawable.live_landscape_calling else R.drawable.live_landscape_call,
                        if (isIntercoming) 144.ldp else 38.ldp,
                        if (isIntercoming) 144.ldp else 50.ldp,
                        stringResource(id = if (isIntercoming) R.string.live_menu_calling_now else R.string.live_menu_call),
                    ) {
                        // The Mobclicker event fires only when stopping an active intercom.
                        // Starting one logs nothing and toasts whatever message startLiveIntercom
                        // returns.
                        if (isIntercoming) {
                            Mobclicker.onEvent("cm.live.video.call")
                            playerViewModel.stopLiveIntercom()
                        }
                        else
                            playerViewModel.startLiveIntercom {
                                Toasts.showToast(it)
                            }
                    }
                }
            }
        }
}
