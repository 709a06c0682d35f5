/*
 * Draws the header of a device-binding flow: a row with the step progress indicator placed between
 * two equal-weight spacers, and below it a large title when one is given. BindDeviceTitle puts a
 * tappable back arrow at the start of that row. BindDeviceTitleNoBack draws the same header
 * without the arrow and sets the title 86 instead of 70 units below the row.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenberix.core.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT

@Composable
fun BindDeviceTitle(
    title: String? = null,
    currentStep: Int,
    totalStep: Int,
    back: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .padding(top = 26.sdp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // The arrow always takes the tap, even when back is null; the safe call then makes the
            // tap do nothing.
            val painter = painterResource(R.drawable.common_black_back)
            Image(
                painter = painter,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 50.sdp)
                    .clickable {
                        back?.invoke()
                    }
                    .width(10.5.dp)
                    .height(21.dp),
            )
            // The two equal weights split the width left after the padded arrow, so the progress
            // is centered in that remaining space and sits right of the screen's center.
            Spacer(modifier = Modifier.weight(1f))
            BindDeviceStepProgress(current = currentStep, total = totalStep)
            Spacer(modifier = Modifier.weight(1f))
        }
        // isEmpty is true for both null and "", so title!! below is reached only with a non-empty
        // string and cannot throw.
        if (!TextUtils.isEmpty(title)) {
            Text(
                text = title!!,
                modifier = Modifier
                    .padding(top = 70.sdp),
                fontSize = BIG_TITLE_FONT
            )
        }
    }
}
@Composable
fun BindDeviceTitleNoBack(
    title: String? = null,
    currentStep: Int,
    totalStep: Int,
    back: (() -> Unit)? = null,
) {
    Column(
        modifier = Modifier
            .padding(top = 26.sdp)
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // With no arrow, the equal spacers center the progress across the full row width.
            Spacer(modifier = Modifier.weight(1f))
            BindDeviceStepProgress(current = currentStep, total = totalStep)
            Spacer(modifier = Modifier.weight(1f))
        }
        if (!TextUtils.isEmpty(title)) {
            Text(
                text = title!!,
                modifier = Modifier
                    .padding(top = 86.sdp),
                fontSize = BIG_TITLE_FONT
            )
        }
    }
}
