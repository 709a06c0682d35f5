/*
 * Shows the warm-light brightness progress control in landscape inside a full-size Box shifted by
 * fixed scaled offsets. The brightness passed in is displayed, and changes flow through
 * LightBrightnessChange into the view model.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fenberix.core.extension.sdp
import com.fenberix.player.biz.live.LivePlayerViewModel
import com.fenberix.player.core.LiveWarmLightProgress

//横屏下设备播放界面-暖光灯亮度菜单
internal class LandScapeDevicePlayLambda23(
    private val lightBrightNess: Int,
    private val viewModel: LivePlayerViewModel
) {

    @Composable
    fun BoxScope.Content() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .offset(467.sdp, 480.sdp)
        ) {
            val lightBrightnessChange =
                LightBrightnessChange(viewModel)
            LiveWarmLightProgress(
                lightBrightNess,
                lightBrightnessChange
            )
        }
    }
}
