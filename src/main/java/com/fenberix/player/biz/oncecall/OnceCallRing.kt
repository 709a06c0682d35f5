/*
 * Draws a full-screen ringing screen with the name, a status string, a pulsing image and two round
 * buttons, and hands button taps straight to the caller's cancel and confirm callbacks. The only
 * local state is openDialog, which a back press sets and which decides whether ShowHangUpDialog is
 * composed.
 */
package com.fenberix.player.biz.oncecall

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.vdp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.player.R

@Composable
fun OnceCallRing(
    name: String,
    cancel: () -> Unit,
    confirm: () -> Unit
) {

    // Kept with remember so the flag survives recomposition; back press sets it to true and either
    // dialog callback resets it to false.
    var openDialog by remember { mutableStateOf(false) }

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // The four references are handed out in the order they are destructured, and each is bound
        // to one child through constrainAs.
        val (name_text, msg_text, message_content, buttons) = createRefs()
        Text(
            name,
            Modifier.constrainAs(name_text) {
                top.linkTo(parent.top, 204f.vdp)
                centerHorizontallyTo(parent)
            },
            color = Color.White,
            fontSize = 23.sp,
        )
        Text(
            stringResource(id = R.string.oncecall_calling),
            Modifier.constrainAs(msg_text) {
                centerHorizontallyTo(parent)
                // The status text hangs 17 dp below the name, so it follows the name wherever the
                // name ends up.
                top.linkTo(name_text.bottom, 17.dp)
            },
            color = Color.White,
            fontSize = 16.sp,
        )

        RingLoading(
            Modifier
                .constrainAs(message_content) {
                    // Only vertical centring is set because fillMaxWidth already decides the
                    // horizontal extent.
                    centerVerticallyTo(parent)
                }
                .fillMaxWidth())

        Row(
            Modifier
                .constrainAs(buttons) {
                    // The row is placed only from the bottom edge, and its horizontal padding
                    // keeps both buttons 96.sdp in from the sides.
                    bottom.linkTo(parent.bottom, 188.sdp)
                }
                .padding(horizontal = 96.sdp)
                .fillMaxWidth()
        ) {
            Image(
                painterResource(id = R.drawable.oncecall_btn_off),
                null,
                modifier = Modifier
                    .size(120.sdp)
                    .clickableWithoutIndication {
                        cancel()
                    },
            )
            // A weight of 1f takes all the width the two 120.sdp images leave over, which pushes
            // the off button to the left and the on button to the right.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painterResource(id = R.drawable.oncecall_btn_on),
                null,
                modifier = Modifier
                    .size(120.sdp)
                    .clickableWithoutIndication {
                        confirm()
                    },
            )
        }

    }

    // Back press does not call cancel directly; it only opens the dialog.
    BackHandler {
        openDialog = true
    }

    if (openDialog) {
        // Both dismissal paths clear openDialog, so the dialog leaves the composition on the next
        // recomposition.
        ShowHangUpDialog(cancel, cancel = { openDialog = false }) {
            openDialog = false
        }
    }
}

@Composable
private fun RingLoading(modifier: Modifier = Modifier) {
    val infiniteTransition = rememberInfiniteTransition()
    // Alpha goes 0 to 0.7 by 500 ms, 0.9 by 800 ms and 1.0 at 1000 ms; Reverse then plays it back
    // down, so one full pulse lasts 2000 ms.
    val alpha by infiniteTransition.animateFloat(
        initialValue = 0.0f,
        targetValue = 1.0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                durationMillis = 1000
                0.7f at 500
                0.9f at 800
            },
            repeatMode = RepeatMode.Reverse
        )
    )
    // FillWidth scales the image to the width supplied by the caller's modifier.
    Image(
        painterResource(id = R.drawable.once_call_anim),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.FillWidth,
        alpha = alpha
    )
}
