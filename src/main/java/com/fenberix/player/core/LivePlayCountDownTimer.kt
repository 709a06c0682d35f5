/*
 * Composable countdown screen: a progress indicator stacked above a tip text, both driven by the
 * same remaining count the caller passes in.
 */
package com.fenberix.player.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.fenberix.core.extension.sdp

@Composable
fun LivePlayCountDownTimer(modifier: Modifier, playCountDownTimer: Int) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart){
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Progress rises as the timer counts down from 10. For example, 10 gives 0, 7 gives
            // 0.3 and 0 gives 1. Only counts from 0 to 10 keep progress within 0..1.
            PlayerCountDown(progress = (10-playCountDownTimer) / 10f)
            Spacer(Modifier.height(42.sdp))
            // The remaining count is formatted into the tip string as its argument.
            Tip(stringResource(com.fenberix.aliyun.iot.R.string.live_count_down_save_power_tip, playCountDownTimer))
        }
    }
}
