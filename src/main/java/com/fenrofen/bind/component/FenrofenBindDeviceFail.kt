/*
 * Shows the full-screen result page for a failed device bind: an error image, a title, a tip line
 * and a retry button, stacked and centred in a white column that scrolls when the content is
 * taller than the screen. Two flags change the page: is4G selects which tip text appears, and
 * wifiConfigResult changes the space above the button. Entering the page also starts a device data
 * sync through FenrofenDeviceService. Pressing the button only calls the retry lambda supplied by
 * the caller.
 */
package com.fenrofen.bind.component

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fenrofen.service.FenrofenDeviceService
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.getLdp
import com.fenberix.core.ui.AcmeSmallButton
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.NORMAL_COLOR
import com.fenberix.core.ui.SMALL_FONT

@Composable
fun FenrofenBindDeviceFail(is4G: Boolean, wifiConfigResult: Boolean, retry: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The key Unit never changes, so this block runs once each time the page enters
        // composition, not on every recomposition. Its coroutine is cancelled when the page leaves
        // composition.
        LaunchedEffect(Unit) {
            FenrofenDeviceService.syncFenrofenDeviceData()
        }
        // Calling fillMaxWidth and then wrapContentSize keeps the image at its natural size and
        // centres it across the full width. The title below uses the same pair.
        Image(
            painter = painterResource(id = R.drawable.wifi_bind_error),
            contentDescription = null,
            modifier = Modifier
                .padding(top = getLdp(45))
                .fillMaxWidth()
                .wrapContentSize()
        )

        Text(
            text = stringResource(id = R.string.wifi_bind_device_fail),
            modifier = Modifier
                .padding(top = getLdp(30))
                .fillMaxWidth()
                .wrapContentSize(),
            color = NORMAL_COLOR,
            fontSize = BIG_TITLE_FONT,
        )
        // For example, is4G = true shows g4_bind_config_fail_tip, and false shows
        // wifi_bind_config_fail_tip. The side padding of 50dp narrows the centred text.
        Text(
            text = stringResource(id = if (is4G) R.string.g4_bind_config_fail_tip else R.string.wifi_bind_config_fail_tip),
            modifier = Modifier
                .padding(start = 50.dp, top = 10.dp, end = 50.dp)
                .fillMaxWidth()
                .wrapContentSize(),
            color = Color(0xFF9B9DB1),
            fontSize = SMALL_FONT,
            textAlign = TextAlign.Center
        )
        // The top padding is 51dp when wifiConfigResult is true and 27dp when it is false.
        AcmeSmallButton(
            text = stringResource(id = R.string.wifi_bind_retry),
            modifier = Modifier.padding(top = (if (wifiConfigResult) 51 else 27).dp),
            onClick = {
                retry.invoke()
            }
        )
        // Leaves space under the button when the column is scrolled to its end.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
