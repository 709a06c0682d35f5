/*
 * Draws a countdown block pinned top-start in the given modifier: a PlayerCountDown indicator
 * above a tip text, separated by a fixed spacer. Both take the remaining count playCountDownTimer,
 * read against a ten-step scale.
 */
package com.fenrofen.live.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.fenrofen.FenrofenPropertiesModel
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.sdp

@Composable
fun LivePlayCountDownTimer(
    modifier: Modifier, playCountDownTimer: Int, powerType: Int, deviceType: Int,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Progress grows as the count falls, e.g. a count of 3 gives (10 - 3) / 10 = 0.7, 10
            // gives 0 and 0 gives 1.
            PlayerCountDown(progress = (10 - playCountDownTimer) / 10F)
            Spacer(modifier = Modifier.height(42.sdp))
            // A BATTERY_CHARGE power type takes precedence over deviceType 7; the remaining count
            // is passed as the string's format argument.
            Tip(
                stringResource(
                    if (powerType == FenrofenPropertiesModel.PowerType.BATTERY_CHARGE) R.string.live_count_down_save_power_tip
                    else if (deviceType == 7) R.string.live_count_down_save_network_traffic_tip
                    else R.string.live_count_down_normal_tip, playCountDownTimer
                )
            )
        }
    }
}
