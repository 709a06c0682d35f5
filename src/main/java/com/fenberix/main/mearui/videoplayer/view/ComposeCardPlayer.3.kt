package com.fenberix.main.mearui.videoplayer.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * Also used as the placeholder's horizontal inset, so changing this value moves those side margins
 * too.
 */
private val topBarHeight = getSdp(96)

// Placeholder image with a message, shown when there is no content to play.
@Composable
private fun ErrorViewNoContent(errorMsg: String) {
    // Padding comes before the click handler, so taps in the left and right inset margins are not
    // swallowed and still reach whatever lies underneath.
    Column(
        modifier = Modifier
            .padding(horizontal = topBarHeight)
            // swallows taps so they don't reach the player underneath
            .clickableWithoutIndication {}
            .fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Decorative only; the message text below carries the meaning for accessibility.
        Image(
            painter = painterResource(com.fenberix.msg.R.drawable.live_no_device_placeholder),
            contentDescription = null,
            modifier = Modifier.height(getSdp(200))
        )
        Text(
            text = errorMsg,
            modifier = Modifier.padding(top = getSdp(1)),
            color = Color(0xFF9B9DB1),
            fontSize = SMALL_FONT
        )
    }
}
