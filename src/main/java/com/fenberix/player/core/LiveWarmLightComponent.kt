/*
 * Horizontal warm-light control: a low-warmth icon, a seek bar and a high-warmth icon sit in one
 * vertically centred row. The caller supplies the seek bar's value and callback.
 */
package com.fenberix.player.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.fenberix.core.extension.sdp
import com.fenberix.player.R

/**
 * Stateless: the value comes in as an Int, while action takes a Float, so the caller handles any
 * conversion between the two.
 */
@Composable
fun LiveWarmLightProgress(
    progress: Int,
    action: (Float) -> Unit
) {

    Row(
        modifier = Modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {

        // Both icons are 45 sdp squares with no content description, so accessibility services
        // treat them as decorative.
        Image(
            painter = painterResource(id = R.drawable.live_warm_low),
            contentDescription = null,
            modifier = Modifier
                .width(45.sdp)
                .height(45.sdp)
        )

        Spacer(modifier = Modifier.width(16.sdp))

        // Progress and action are passed to SeekBar unchanged, with equal 16 sdp gaps on either
        // side.
        SeekBar(
            progress = progress,
            action = action
        )

        Spacer(modifier = Modifier.width(16.sdp))

        Image(
            painter = painterResource(id = R.drawable.live_warm_high),
            contentDescription = null,
            modifier = Modifier
                .width(45.sdp)
                .height(45.sdp)
        )
    }

}
