/*
 * Compose headers for the device-binding screens: one draws a back arrow with a title centred in
 * the rest of the row, the other a plain left-aligned title, each in a fixed-height row.
 */
package com.fenrofen.biz.bind

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.BIG_TITLE_FONT

@Composable
fun BindDeviceTitle(title: String? = null, currentStep: Int, totalStep: Int, back: (() -> Unit)? = null) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(getSdp(100)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Padding comes before clickable, so the start inset is outside the tap target; only the
        // 10.5 by 21 dp arrow reacts, and a null back makes taps do nothing.
        Image(
                painter = painterResource(id = com.fenberix.core.R.drawable.common_black_back),
                contentDescription = null,
                modifier = Modifier.padding(start = getSdp(50)).clickable { back?.invoke() }
                        .width(10.5.dp)
                        .height(21.dp),
        )
        // Equal weights on both spacers split the width left after the arrow, centring the title
        // between arrow and row end rather than on screen.
        Spacer(modifier = Modifier.weight(1f))
        // isEmpty is true for null as well as "", so the !! below cannot throw.
        if (!TextUtils.isEmpty(title)) {
            Text(
                text = title!!,
                modifier = Modifier.padding(top = getSdp(70)),
                fontSize = BIG_TITLE_FONT,
            )
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}

@Composable
fun BindDeviceTitleNoBack(title: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(getSdp(100)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no spacers, the title sits at the row start, centred vertically.
        androidx.compose.material.Text(
            text = title,
            color = Color(0xFF131033),
            fontSize = BIG_TITLE_FONT,
        )
    }
}
