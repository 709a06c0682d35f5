/*
 * Shows a square direction pad and turns each press into a repeating move callback. On each press,
 * the touch position relative to the pad's center picks one of four directions. That direction's
 * flag switches the drawn image, and handleMove keeps calling its callback until the finger lifts.
 * On release, the finally block cancels the repeat, calls stop once and clears every flag, so
 * presses are handled one at a time in an endless loop.
 */
package com.fenrofen.live.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.awaitFirstUpOnPass
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.sdp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs

@Composable
fun LandCameraMoveController(
    modifier: Modifier = Modifier,
    moveLeft: () -> Unit = {},
    moveTop: () -> Unit = {},
    moveRight: () -> Unit = {},
    moveBottom: () -> Unit = {},
    stop: () -> Unit = {},
) {

    // These flags are Compose state, so setting one inside the pointer handler recomposes the pad
    // and swaps its image; only one is set per press, and all are cleared before the next press.
    var leftPress by remember { mutableStateOf(false) }
    var topPress by remember { mutableStateOf(false) }
    var rightPress by remember { mutableStateOf(false) }
    var bottomPress by remember { mutableStateOf(false) }
    // The branches are checked in the order left, top, right, bottom, but since at most one flag
    // is true, the order only matters in theory.
    val landNormal = when {
        leftPress -> {
            R.drawable.land_left
        }

        topPress -> {
            R.drawable.land_top
        }

        rightPress -> {
            R.drawable.land_right
        }

        bottomPress -> {
            R.drawable.land_bottom
        }

        else -> {
            R.drawable.land_normal
        }
    }

    // Runs the move once, then repeats it every 200 ms until the returned job is cancelled.
    fun handleMove(move: () -> Unit): Job {
        move()
        // This scope is not tied to the composition, so the loop stops only when the job is
        // cancelled on release or when the pad leaves composition.
        return CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // The first move ran at once on the caller's thread, and each later one runs on an
                // IO thread 200 ms after the previous one.
                delay(200)
                move()
            }
        }
    }

    Box(
        modifier = modifier
            .size(380.sdp)
            .pointerInput(Unit) {
                // Declared outside the loop, so each press overwrites the job held from the
                // previous, already cancelled press.
                var job: Job? = null
                while (true) {
                    awaitPointerEventScope {
                        val down = awaitFirstDown()
                        // Offset of the touch from the center of the pad
                        val x = down.position.x - 190.sdp.toPx()
                        // 190.sdp is half of the 380.sdp pad size, so a touch at the pad's center
                        // gives x = 0 and y = 0.
                        val y = down.position.y - 190.sdp.toPx()
                        // Ties go to the horizontal directions because they are tested first: x =
                        // -50, y = 50 counts as left, not bottom, and the exact center counts as
                        // left.
                        if (x<=0 && abs(y) <= abs(x)){
                            leftPress = true
                            job = handleMove(moveLeft)
                        } else if (x >=0 && abs(y) <= abs(x)){
                            rightPress = true
                            job = handleMove(moveRight)
                        } else if (y<=0 && abs(y)>=abs(x)){
                            topPress = true
                            job = handleMove(moveTop)
                        } else if (y >=0 && abs(y)>=abs(x)){
                            bottomPress = true
                            job = handleMove(moveBottom)
                        }
                        try {
                            // Suspends until the pointer lifts, watching events on the Initial
                            // pass.
                            awaitFirstUpOnPass(PointerEventPass.Initial)
                        } finally {
                            // On release, or when the pad leaves composition mid-press: cancel
                            // the repeat, send one stop, then clear the flags so the image
                            // returns to land_normal.
                            job?.cancel()
                            stop()
                            leftPress = false
                            topPress = false
                            rightPress = false
                            bottomPress = false
                        }
                    }
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The image is the same 380.sdp size as the box, so the drawn arrows line up with the
        // center used for hit testing.
        Image(
            painter = painterResource(id = landNormal),
            contentDescription = null,
            modifier = Modifier.size(380.sdp),
        )
    }
}
