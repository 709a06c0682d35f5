/*
 * A round direction pad for moving a camera, made of four arrow images around a centre image, with
 * one transparent full-size Box on top that receives every touch. On each press the touch offset
 * from the pad's centre picks one direction. That arrow's pressed flag swaps its image, and
 * handleMove calls the matching callback right away and then repeatedly. On release or
 * cancellation the repeat job is cancelled, stop is called and every flag is cleared. Repeated
 * calls run on an IO-dispatcher coroutine, so callbacks after the first may arrive off the main
 * thread.
 */
package com.fenrofen.live.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.awaitFirstUpOnPass
import com.fenberix.core.extension.getSdp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.math.abs

//竖屏摄像头移动控制器
@Composable
fun PortraitCameraMoveController(
    modifier: Modifier = Modifier,
    moveLeft: () -> Unit = {},
    moveTop: () -> Unit = {},
    moveRight: () -> Unit = {},
    moveBottom: () -> Unit = {},
    stop: () -> Unit = {},
) {

    // The pad is 440 sdp square with a corner radius of half that, so the white background is a
    // circle.
    ConstraintLayout(
        modifier = modifier
            .width(getSdp(440))
            .height(getSdp(440))
            .background(color = Color.White, shape = RoundedCornerShape(getSdp(220)))
    ) {
        val (left, top, right, bottom, center) = createRefs()

        // At most one of these flags is set by a press, and the finally block below clears all
        // four.
        var isLeftPressed by remember { mutableStateOf(false) }
        var isTopPressed by remember { mutableStateOf(false) }
        var isRightPressed by remember { mutableStateOf(false) }
        var isBottomPressed by remember { mutableStateOf(false) }

        // Each arrow shows its enable drawable only while its flag is true, so recomposition
        // follows the touch state.
        Image(painter = painterResource(id = if (isLeftPressed) R.drawable.move_left_enable else R.drawable.move_left_disable), contentDescription = null, modifier = Modifier
            .width(getSdp(220))
            .height(getSdp(312))
            .constrainAs(left) {
                start.linkTo(parent.start)
                centerVerticallyTo(parent)
            })
        Image(painter = painterResource(id = if (isTopPressed) R.drawable.move_top_enable else R.drawable.move_top_disable), contentDescription = null, modifier = Modifier
            .width(getSdp(312))
            .height(getSdp(220))
            .constrainAs(top) {
                this.top.linkTo(parent.top)
                centerHorizontallyTo(parent)
            })
        Image(painter = painterResource(id = if (isRightPressed) R.drawable.move_right_enable else R.drawable.move_right_disable), contentDescription = null, modifier = Modifier
            .width(getSdp(220))
            .height(getSdp(312))
            .constrainAs(right) {
                end.linkTo(parent.end)
                centerVerticallyTo(parent)
            })
        Image(painter = painterResource(id = if (isBottomPressed) R.drawable.move_down_enable else R.drawable.move_down_disable), contentDescription = null, modifier = Modifier
            .width(getSdp(312))
            .height(getSdp(220))
            .constrainAs(bottom) {
                this.bottom.linkTo(parent.bottom)
                centerHorizontallyTo(parent)
            })
        Image(painter = painterResource(id = R.drawable.camera_move_controller_center), contentDescription = null, modifier = Modifier
            .size(getSdp(140))
            .constrainAs(center) {
                centerTo(parent)
            })

        // The Box is declared last, so it is drawn above the images and covers the whole pad; the
        // images handle no input themselves.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // Kept across gestures; each press that matches a direction replaces it with a
                    // fresh repeat job.
                    var job: Job? = null
                    // Each pass handles one press-and-release, and the loop only ends when the
                    // pointerInput coroutine is cancelled.
                    while (true) {
                        awaitPointerEventScope {
                            val down = awaitFirstDown()
                            // Offsets of the touch point from the controller's center
                            val x = down.position.x - getSdp(220).toPx()
                            // 220 sdp is half the pad's side, so x and y are offsets from the
                            // centre, with y growing downward.
                            val y = down.position.y - getSdp(220).toPx()
                            // The two diagonals split the pad into four triangles. For example, if
                            // 220 sdp is 220 px, a touch at (50, 240) gives x = -170 and y = 20,
                            // so |y| <= |x| and the left branch runs. Points on a diagonal, and
                            // the exact centre, go to left or right because those branches are
                            // checked first.
                            if (x <= 0 && abs(y) <= abs(x)) {
                                isLeftPressed = true
                                job = handleMove(moveLeft)
                            } else if (x >= 0 && abs(y) <= abs(x)) {
                                isRightPressed = true
                                job = handleMove(moveRight)
                            } else if (y <= 0 && abs(y) >= abs(x)) {
                                isTopPressed = true
                                job = handleMove(moveTop)
                            } else if (y >= 0 && abs(y) >= abs(x)) {
                                isBottomPressed = true
                                job = handleMove(moveBottom)
                            }
                            // Waits for the release on the Initial pass. Only then, or when the
                            // gesture is cancelled, is the repeat cancelled and stop sent.
                            try {
                                awaitFirstUpOnPass(PointerEventPass.Initial)
                            } finally {
                                // This also runs if no branch matched, so stop is still sent once
                                // per gesture.
                                job?.cancel()
                                stop()
                                isLeftPressed = false
                                isTopPressed = false
                                isRightPressed = false
                                isBottomPressed = false
                            }

                        }
                    }
                },
        )





    }
}

// Runs the move once, then repeats it every 200 ms until the returned job is cancelled
private fun handleMove(move: () -> Unit): Job {
    // The first move runs at once on the caller's thread, so a press responds without waiting 200
    // ms.
    move()
    // Each call makes a new scope that nothing else holds, so the returned Job is the only way to
    // stop the loop.
    return CoroutineScope(Dispatchers.IO).launch {
        while (isActive) {
            // Cancelling during the delay ends the loop before another move runs.
            delay(200)
            move()
        }
    }
}
