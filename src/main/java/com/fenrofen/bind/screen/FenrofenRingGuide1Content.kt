/*
 * Lays out a guide screen inside a ConstraintLayout: an icon pinned to the top-end corner, and a
 * column centred in the parent that stacks an illustration, a 16sp tip and a 14sp tip. The
 * function extends ConstraintLayoutScope, so it can only be called from a ConstraintLayout content
 * block, and it creates its own references there.
 */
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
import com.fenberix.core.extension.sdp

@Composable
fun ConstraintLayoutScope.FenrofenRingGuide1Content() {
    // Only two children are constrained; the column's own children are placed by the column, not
    // by the constraint layout.
    val (imageTopRef, voiceRef) = createRefs()
    Image(
        painter = painterResource(id = R.drawable.fenrofen_bind_voice_icon),
        contentDescription = null,
        modifier = Modifier
            .constrainAs(voiceRef) {
                // The icon sits 30.sdp in from the end edge and 30.sdp down from the top edge.
                end.linkTo(parent.end, margin = 30.sdp)
                top.linkTo(parent.top, margin = 30.sdp)
            }
            .size(50.sdp)
    )

    Column(modifier = Modifier
        .constrainAs(imageTopRef) {
            // centerTo centres the column both horizontally and vertically in the parent.
            centerTo(parent)
        }
        .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
        ) {
        Image(
            painter = painterResource(id = R.drawable.fenrofen_ring_guide1),
            contentDescription = null,
            modifier = Modifier
                .width(232.sdp)
                .height(284.sdp)
        )

        Spacer(modifier = Modifier.height(48.sdp))

        Text(
            text = stringResource(id = R.string.fenrofen_bind_ring_guide1_tip1),
            color = Color(0xFF3D3A4B),
            fontSize = 16.sp
        )

        Spacer(modifier = Modifier.height(20.sdp))

        // Padding comes before fillMaxWidth, so the box fills only the width left after the 40.sdp
        // margins. A long tip therefore wraps inside that narrower block, which is then centred.
        Box(modifier = Modifier
            .padding(start = 40.sdp, end = 40.sdp)
            .fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(id = R.string.fenrofen_bind_ring_guide1_tip2),
                color = Color(0xFF3D3A4B),
                fontSize = 14.sp
            )
        }
    }
}
