/*
 * Renders a horizontal zoom slider that maps a 0..1 progress value onto a range from 1X to
 * maxZoomNum X, with zoom labels above a dashed track and tick dots below it. Drag and tap
 * gestures on the track update the shared progress state and pass it to onProgressChanged. A
 * LaunchedEffect keyed on that progress then recomputes the thumb's start padding, so the thumb
 * and its readout follow every change. The labels, ticks and dashed line are inset by the thumb
 * radius on both sides, so the thumb's centre meets the track's ends at progress 0 and 1.
 */
package com.fenberix.player.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenberix.core.extension.sdp
import com.fenberix.player.R

import java.util.Locale

/**
 * Expects maxZoomNum of at least 1, since it yields maxZoomNum - 1 equal segments; a value of 1
 * shows only the 1X label and one end dot.
 */
@Composable
fun LiveZoomSeekbar(
    maxZoomNum: Int,
    onProgressChanged: (progress: Float) -> Unit
) {
    val width = 512.sdp
    // Progress is a fraction of the track, 0 at the left end and 1 at the right, and both gesture
    // handlers clamp it to that range.
    val progress = remember { mutableStateOf(0f) }
    val barPressed = remember { mutableStateOf(false) }
    // The thumb radius sets the thumb image size, which is twice the radius, and the horizontal
    // inset of the labels, ticks and dashed line.
    val radius = remember { mutableStateOf(30.sdp) }
    val dragStart = remember { mutableStateOf(0f.dp) }

    // Thumb offset along the track, which is the width minus the thumb diameter
    LaunchedEffect(progress.value) {
        dragStart.value = (width - radius.value * 2f) * progress.value
    }
    Column(
        modifier = Modifier
            .width(width),
    ) {
        Box {
            Row(
                modifier = Modifier
                    .padding(horizontal = radius.value)
                    .fillMaxWidth()
                    .background(Color.Transparent)
            ) {
                // Each of the maxZoomNum - 1 weighted segments pushes its label to its right end,
                // so segment i ends with the label for zoom i + 1. With maxZoomNum 4, the labels
                // 2, 3 and 4 sit at one, two and three thirds of the track.
                for (i in 1 until maxZoomNum) {
                    Row(modifier = Modifier.weight(1f)) {
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = stringResource(R.string.live_zoom_tip, i + 1),
                            color = Color.White
                        )
                    }
                }
            }
            // Drawn in the same Box at the left inset, this adds the 1 label at the track start,
            // which the loop does not produce.
            Text(
                text = stringResource(R.string.live_zoom_tip, 1),
                modifier = Modifier.padding(start = radius.value),
                color = Color.White
            )
        }
        Spacer(modifier = Modifier.height(10.sdp))
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Canvas(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .pointerInput(Unit) {
                            // A drag turns the horizontal pixel delta into a progress delta over
                            // the track width, which is the canvas width minus both radii. For a
                            // 1000 px canvas with a 60 px radius, an 88 px drag moves progress by
                            // 88 / 880 = 0.1. Each step reports progress, and the end of the drag
                            // reports it once more; a cancelled drag only clears the pressed flag.
                            detectDragGestures(
                                onDragStart = {
                                    barPressed.value = true
                                },
                                onDragEnd = {
                                    barPressed.value = false
                                    onProgressChanged(progress.value)
                                },
                                onDragCancel = {
                                    barPressed.value = false
                                },
                                onDrag = { _, dragAmount ->
                                    val trackWidth = size.width - radius.value.toPx() * 2
                                    progress.value = (progress.value + dragAmount.x / trackWidth).coerceIn(0f, 1f)
                                    onProgressChanged(progress.value)
                                }
                            )
                        }
                        .pointerInput(Unit) {
                            // A tap sets progress directly from its position past the left inset.
                            // With the same 1000 px canvas and 60 px radius, a tap at x 500 gives
                            // (500 - 60) / 880 = 0.5.
                            detectTapGestures(onTap = { offset ->
                                val radiusPx = radius.value.toPx()
                                progress.value =
                                    ((offset.x - radiusPx) / (size.width - radiusPx * 2)).coerceIn(0f, 1f)
                                barPressed.value = false
                                onProgressChanged(progress.value)
                            })
                        },
                    onDraw = {
                        drawLine(
                            color = Color.White,
                            start = Offset(radius.value.toPx(), size.height / 2),
                            end = Offset(size.width - radius.value.toPx(), size.height / 2),
                            pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 6f)
                        )
                    }
                )
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
        ) {
            Row(
                modifier = Modifier
                    .padding(horizontal = radius.value)
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each segment places its dot at its left edge, which marks zoom levels 1 through
                // maxZoomNum - 1.
                for (i in 1 until maxZoomNum) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                    ) {
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .background(
                                    Color.White,
                                    RoundedCornerShape(3.dp)
                                )
                        )
                    }
                }
            }
            // This separate dot, aligned to the right inset, marks the last zoom level, which no
            // segment start covers.
            Box(
                modifier = Modifier
                    .padding(end = radius.value)
                    .align(Alignment.CenterEnd)
                    .size(6.dp)
                    .background(
                        Color.White,
                        RoundedCornerShape(3.dp)
                    )
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
        ) {

            // The dragStart padding shifts the thumb so that its left edge sits at progress times
            // the width minus the diameter. Its centre then lands on the track position for that
            // progress.
            Box(
                modifier = Modifier
                    .padding(start = dragStart.value)
                    .align(Alignment.CenterVertically),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.bar),
                    contentDescription = null,
                    modifier = Modifier.size(radius.value * 2f)
                )
                // The readout scales progress to the zoom span, rounds it to one decimal and adds
                // 1. With maxZoomNum 4, progress 0.5 shows 2.5X, and progress 0.333 rounds 0.999
                // to 1.0 and shows 2.0X. Locale.ROOT keeps the decimal separator a dot, so toFloat
                // can parse the formatted text.
                Text(
                    text = "${String.format(Locale.ROOT, "%.1f", progress.value * (maxZoomNum - 1)).toFloat() + 1}X",
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }

}
