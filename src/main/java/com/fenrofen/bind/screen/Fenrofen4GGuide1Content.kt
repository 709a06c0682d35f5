/*
 * Builds the first 4G binding guide screen inside a caller-supplied ConstraintLayoutScope. A voice
 * icon is pinned to the top-end corner by Fenrofen4GGuide1EndTopLink, and a full-width column
 * centred by Fenrofen4GGuide1CenterLink holds the guide image and two tip strings. The scope's
 * helper hash is captured before reset and checked again after the children are placed, so
 * helperChanged runs only when that hash differs. The file-level suppression lets this code read
 * scope members outside their normal visibility.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fenrofen.bind.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp

@Composable
fun Fenrofen4GGuide1Content(constraintLayoutScope: ConstraintLayoutScope, helperChanged: () -> Unit) {
    // Read before reset so the check at the end compares against the hash this call started with.
    val hashCode = constraintLayoutScope.helpersHashCode
    // Clears the scope first, so the refs below are created in a cleared scope on every call.
    constraintLayoutScope.reset()
    constraintLayoutScope.run {
        // 屏幕顶部图片
        val (imgCenter, imgTopRight) = createRefs()

        // The icon is getSdp(50) square, with its end and top each getSdp(30) from the parent's
        // edges.
        Image(
            painter = painterResource(R.drawable.fenrofen_bind_voice_icon),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(imgTopRight, Fenrofen4GGuide1EndTopLink)
                .size(getSdp(50))
        )

        // imgCenter constrains this column, not an image; it is centred in the parent, and its
        // children stack from the top, each centred horizontally.
        Column(
            modifier = Modifier
                .constrainAs(imgCenter, Fenrofen4GGuide1CenterLink)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.fenrofen_4g_guide1),
                contentDescription = null,
                modifier = Modifier
                    .width(getSdp(289))
                    .height(getSdp(213))
            )

            Spacer(modifier = Modifier.height(getSdp(48)))

            Text(
                text = stringResource(R.string.fenrofen_bind_device_4G_tip0),
                color = Color(0xFF3D3A4B),
                fontSize = 16.sp
            )

            Spacer(modifier = Modifier.height(getSdp(20)))

            // The getSdp(40) start and end padding keeps the second tip inside side margins, so
            // longer text wraps there while staying centred.
            Box(modifier = Modifier
                .padding(start = getSdp(40), end = getSdp(40))
                .fillMaxWidth(),
                contentAlignment = Alignment.Center) {
                Text(
                    text = stringResource(R.string.fenrofen_bind_device_4G_tip1),
                    color = Color(0xFF3D3A4B),
                    fontSize = 14.sp
                )
            }
        }
    }

    // No callback when the hash is unchanged.
    if (constraintLayoutScope.helpersHashCode != hashCode) {
        helperChanged()
    }
}
