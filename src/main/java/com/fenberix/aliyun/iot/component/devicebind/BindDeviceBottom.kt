/*
 * Draws a help block as two siblings: a tip set between two hairline dividers, then two numbered
 * contact options. The first option holds a support number that opens the dialer when tapped, and
 * the second is a tip with a square image below it. The Row and Column are emitted with no
 * wrapper, so the caller's layout decides how they stack, and the passed modifier reaches only the
 * Row.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.acme.string.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.util.GlobalProperties

@Composable
fun BindDeviceBottom(modifier: Modifier) {
    // The dividers mirror each other, with 56 sdp outer padding and 212 sdp width on each side, so
    // the tip sits between two matching 0.5 dp rules.
    Row(
        modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Box(
            Modifier
                .padding(start = getSdp(56))
                .height(0.5.dp)
                .width(getSdp(212))
                .background(Color(0xffdddddd))
        )
        Text(
            stringResource(R.string.wifi_bind_call_us_tip),
            modifier = Modifier.padding(start = getSdp(54), end = getSdp(54)),
        )

        Box(
            Modifier
                .padding(end = getSdp(56))
                .height(0.5.dp)
                .width(getSdp(212))
                .background(Color(0xffdddddd))
        )
    }
    // Read here during composition because the clickable lambda below is not composable and cannot
    // read LocalContext itself.
    val context = LocalContext.current
    Column(
        Modifier
            .fillMaxWidth()
            .padding(top = getSdp(68)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Item 1 is split into three Texts so that only the middle one, the phone number, is
        // tappable and tinted.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                "1." + stringResource(R.string.wifi_bind_call_phone_tip1),
                color = Color(0x96000000),
                fontSize = SMALL_FONT,
            )
            // Tapping the support number opens the dialer with it prefilled
            Text(
                stringResource(R.string.sm_support_phone),
                modifier = Modifier
                    .padding(start = getSdp(20), end = getSdp(20))
                    .clickable {
                        // ACTION_DIAL only fills in the dialer and needs no call permission. The
                        // number dialled comes from sm_support_phone_uri, a separate resource from
                        // the sm_support_phone text shown, so both must be changed together.
                        val intent =
                            Intent(Intent.ACTION_DIAL).apply {
                                data = Uri.parse(
                                    GlobalProperties.application().getString(R.string.sm_support_phone_uri)
                                )
                            }
                        // Without this catch, tapping on a device with no dialer app would throw
                        // an uncaught exception.
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            // No dialer is available on this device; the number stays visible on screen.
                        }
                    },
                color = Color(0xff8251ec),
                fontSize = SMALL_FONT,
            )
            Text(
                stringResource(R.string.wifi_bind_call_phone_tip2),
                color = Color(0x96000000),
                fontSize = SMALL_FONT,
            )

        }
        // Item 2 is centred on its own line, with the image 50 sdp below it as a fixed 136 by 136
        // sdp square.
        Text(
            "2." + stringResource(R.string.wifi_bind_focus_gongzhonghao),
            color = Color(0x96000000),
            fontSize = SMALL_FONT,
        )
        // The null content description leaves the image unannounced by accessibility services.
        Image(
            painterResource(R.drawable.cinmoore_gongzhonghao),
            null,
            Modifier
                .padding(top = getSdp(50))
                .width(getSdp(136))
                .height(getSdp(136))
        )
    }

}
