/*
 * Draws the second ring guide screen in a ConstraintLayout scope supplied by the caller: a voice
 * icon in the top end corner and a centered column with an illustration, a gap and a tip. invoke
 * saves the scope's helper hash, resets the scope, creates two references and binds each child
 * through the shared constraint objects. After composing, it calls onHelpersChanged if the hash
 * changed. The suppression lets the file read library members that are not public, such as
 * helpersHashCode.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fenrofen.bind.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.sdp

/**
 * Keeps no layout state of its own: each invoke resets and refills the same layoutScope passed at
 * construction.
 */
class FenrofenRingGuide2Content(
    private val layoutScope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Read before reset so the hash from the previous pass can be compared with the one left
        // after this pass.
        val helpersHashCode = layoutScope.helpersHashCode
        // Clears the references from the previous pass, so createRefs below starts fresh instead
        // of adding to them.
        layoutScope.reset()
        val scope = layoutScope
        with(scope) {
            val createRefs = createRefs()
            // Assigned by position: the first reference goes to the column and the second to the
            // icon, so swapping these lines swaps which child each constraint set moves.
            val contentRef: ConstrainedLayoutReference = createRefs.component1()
            val iconRef: ConstrainedLayoutReference = createRefs.component2()
            // Declared before the Column, so wherever the two overlap the Column is drawn over the
            // icon.
            Image(
                painter = painterResource(R.drawable.fenrofen_bind_voice_icon),
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(iconRef, FenrofenRingGuide2EndTop)
                    .size(50.sdp),
                alignment = Alignment.Center,
                contentScale = ContentScale.Fit,
                alpha = 1.0f,
                colorFilter = null
            )
            // Centered on both axes in the parent; since it fills the width, its children are
            // centered horizontally by horizontalAlignment.
            Column(
                modifier = Modifier
                    .constrainAs(contentRef, FenrofenRingGuide2CenterInParent)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(R.drawable.fenrofen_ring_guide2),
                    contentDescription = null,
                    modifier = Modifier
                        .width(289.sdp)
                        .height(213.sdp),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.Fit,
                    alpha = 1.0f,
                    colorFilter = null
                )
                Spacer(modifier = Modifier.height(48.sdp))

                // The leading FF in the color is the alpha byte, so the tip text is fully opaque.
                Text(
                    stringResource(R.string.fenrofen_bind_ring_guide2_tip1),
                    color = Color(0xFF3D3A4B),
                    fontSize = 16.sp
                )
            }
        }
        // Helpers added or removed during this pass require a new measurement
        if (layoutScope.helpersHashCode != helpersHashCode) {
            onHelpersChanged.invoke()
        }
    }
}
