/*
 * Shrinks an animated height linearly over 150 ms toward the target height, keeping the starting
 * width.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

import com.fenberix.lib.Logger

import kotlin.ranges.coerceAtLeast

class CollapseKeyframes(
    private val initialSize: IntSize,
    private val targetSize: IntSize,
) : (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        val durationMillis = 150
        // There are 100 keyframes at fractions 0 to 0.99, so the last is at 148 ms. For example,
        // 400 to 100 gives 200 at index 50 and stays at 100 from index 75.
        for (index in 0..99) {
            val animationFraction = index * 1f / 100
            val height = (initialSize.height * (1 - animationFraction)).toInt()
                .coerceAtLeast(targetSize.height)
            Logger.info("$logTag animateContentSize4 height=$height")
            with(config) {
                IntSize(initialSize.width, height) at (durationMillis * animationFraction).toInt()
            }
        }
        // This is set after the keyframes, so 150 ms is the end time.
        config.durationMillis = durationMillis
    }

}
