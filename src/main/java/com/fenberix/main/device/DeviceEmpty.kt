/*
 * Shows the empty state of the device tab: a centred add-device picture and two tip lines on a
 * tinted status-bar screen. Tapping anywhere on it starts device binding.
 */
package com.fenberix.main.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.acme.string.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.goScanPrepareForBindDevice2

@Composable
fun DeviceEmpty() {
    // The background colour is blended only 10% of the way from the first purple to the second, so
    // it stays close to the first.
    AcmeStatusBar (false, color = lerp(Color(0xFFE0D4F8),
        Color(0xFFE4DDF7),0.1f), true
    ) {
        // A tap anywhere opens the device chooser, as the list's "+" does.
        Column(
            modifier = Modifier.fillMaxSize().clickableWithoutIndication { goScanPrepareForBindDevice2() },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null content description marks the picture as decorative, so accessibility
            // services skip it.
            Image(
                painter = painterResource(id = R.drawable.common_empty_add),
                contentDescription = null,
                modifier = Modifier.size(getSdp(160))
            )
            // The picture size and this gap both go through getSdp.
            Spacer(modifier = Modifier.height(getSdp(40)))
            // The main tip is dark and large, and the hint below it is grey and small.
            Text(text = stringResource(R.string.tab_main_add_device_tip), color = Color(0xFF3D3A4B), fontSize = BIG_TITLE_FONT)
            Text(text = stringResource(R.string.tab_main_add_device_tip2), color = Color(0xFF9B9DB1), fontSize = SMALL_FONT)
        }
    }
}
