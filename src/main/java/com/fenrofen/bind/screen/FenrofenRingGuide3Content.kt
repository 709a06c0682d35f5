/*
 * Builds the third ring-guide step inside a caller's ConstraintLayout scope. It centers a column
 * holding an illustration, a headline tip and three indented description items, and pins a voice
 * icon near the top-end corner. The file-level Suppress lets it read the scope's internal
 * helpersHashCode. That value is read before reset() and compared after all constraints are
 * declared, so onHelpersChanged runs only when the two differ.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fenrofen.bind.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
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
import com.fenrofen.bind.component.BindDescItem
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp

@Composable
internal fun ConstraintLayoutScope.FenrofenRingGuide3Content(
    onHelpersChanged: () -> Unit
) {
    // Read before reset() so the value from earlier constraint declarations survives to be
    // compared with the one this pass leaves at the end.
    val helpersHashCode = this.helpersHashCode
    // Clears previously accumulated constraint state, so it must run before createRefs and before
    // any constrainAs.
    reset()
    val (tips, voiceIcon) = createRefs()

    Column(
        modifier = Modifier
            .constrainAs(tips) {
                // centerTo(parent) links all four sides, so the column sits in the middle both
                // horizontally and vertically.
                centerTo(parent)
            }
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        androidx.compose.foundation.Image(
            painter = painterResource(R.drawable.fenrofen_ring_guide3),
            contentDescription = null,
            modifier = Modifier
                .width(getSdp(289))
                .height(getSdp(213))
        )
        Spacer(modifier = Modifier.height(getSdp(48)))
        Text(
            text = stringResource(R.string.fenrofen_bind_ring_guide3_tip1),
            color = Color(0xff3d3a4b),
            fontSize = 16.sp
        )
        // Inset by getSdp(80) from the start and start-aligned, so the three items line up on a
        // common left edge instead of centering like the image and headline.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = getSdp(80)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.height(getSdp(20)))
            BindDescItem(
                desc = stringResource(R.string.fenrofen_bind_ring_guide3_tip2)
            )
            Spacer(modifier = Modifier.height(getSdp(20)))
            BindDescItem(
                desc = stringResource(R.string.fenrofen_bind_ring_guide3_tip3)
            )
            Spacer(modifier = Modifier.height(getSdp(20)))
            BindDescItem(
                desc = stringResource(R.string.fenrofen_bind_ring_guide3_tip4)
            )
        }
    }
    // Constrained only against the parent, not the tips column: top and end are each inset
    // getSdp(30).
    Image(
        painter = painterResource(R.drawable.fenrofen_bind_voice_icon),
        contentDescription = null,
        modifier = Modifier
            .constrainAs(voiceIcon) {
                end.linkTo(parent.end, margin = getSdp(30))
                top.linkTo(parent.top, margin = getSdp(30))
            }
            .size(getSdp(50))
    )
    // Notify the layout when helper constraints changed during this pass
    if (this.helpersHashCode != helpersHashCode) {
        // Called only when the values differ, so the caller does no extra work when nothing
        // changed.
        onHelpersChanged()
    }
}
