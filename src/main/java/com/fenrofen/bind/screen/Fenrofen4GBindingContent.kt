/*
 * Draws a binding screen into a caller-supplied ConstraintLayoutScope: a voice icon near the
 * top-end corner, a loading indicator centered horizontally near the top, and three tip lines
 * stacked below the indicator. Calling the instance clears the scope, recreates its references and
 * lays out the children. It then compares the scope's helpers hash with the value taken before the
 * reset, and calls onHelpersChanged when they differ.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fenrofen.bind.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenrofen.bind.component.BindDescItem
import com.fenrofen.bind.component.FenrofenBindLoading
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp

class Fenrofen4GBindingContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Read before reset() so the end-of-pass comparison can tell whether this pass changed the
        // helper state.
        val helpersHashCode = scope.helpersHashCode
        scope.reset()
        // Each reference is bound to exactly one child below; descRef goes to the icon, not to the
        // tip column.
        val (topRef, centerRef, descRef) = scope.createRefs()

        with(scope) {
            Image(
                modifier = Modifier
                    .constrainAs(descRef) {
                        //volume icon
                        end.linkTo(parent.end, margin = getSdp(30))
                        // The icon is offset 30 sdp from both the end and top edges of the parent.
                        top.linkTo(parent.top, margin = getSdp(30))
                    }
                    .size(getSdp(50)),
                painter = painterResource(R.drawable.fenrofen_bind_voice_icon),
                contentDescription = null
            )

            FenrofenBindLoading(
                modifier = Modifier.constrainAs(topRef) {
                    centerHorizontallyTo(parent)
                    // The loader sits 106 sdp below the parent's top edge.
                    top.linkTo(parent.top,getSdp(106))
                }
            )


            Column(
                modifier = Modifier
                    .constrainAs(centerRef) {
                        // Only the top is linked, 61 sdp under the loader. The 100 sdp padding on
                        // each side narrows the text area.
                        top.linkTo(topRef.bottom,getSdp(61))
                    }
                    .padding(start = getSdp(100), end = getSdp(100)), //desc
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                BindDescItem(
                    modifier = Modifier,
                    desc = stringResource(R.string.fenrofen_bind_4G_binding_tip1)
                )

                // Fixed 20 sdp gaps separate the three tips.
                Spacer(modifier = Modifier.height(getSdp(20)))

                BindDescItem(
                    modifier = Modifier,
                    desc = stringResource(R.string.fenrofen_bind_4G_binding_tip2)
                )

                Spacer(modifier = Modifier.height(getSdp(20)))

                BindDescItem(
                    modifier = Modifier,
                    desc = stringResource(R.string.fenrofen_bind_4G_binding_tip3)
                )
            }
        }

        // A changed hash means the helper setup differs from the previous state, so the owner is
        // notified.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
