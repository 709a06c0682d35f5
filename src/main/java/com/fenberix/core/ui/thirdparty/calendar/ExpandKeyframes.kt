/*
 * Grows an animated height linearly over 150 ms toward the target height, using the target width
 * throughout.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.animation.core.KeyframesSpec
import androidx.compose.ui.unit.IntSize

import com.fenberix.lib.Logger

import kotlin.ranges.coerceAtLeast

/**
 * The target size comes first here, the reverse of CollapseKeyframes.
 */
class ExpandKeyframes(
    private val targetSize: IntSize,
    private val initialSize: IntSize
) : (KeyframesSpec.KeyframesSpecConfig<IntSize>) -> Unit {
    override fun invoke(config: KeyframesSpec.KeyframesSpecConfig<IntSize>) {
        val durationMillis = 150
        for (index in 0..99) {
            val animationFraction = index * 1f / 100
            // The target height is scaled by the fraction but never drops below the starting
            // height. For example, 100 to 400 stays at 100 through index 25 and reaches 200 at
            // index 50.
            val height = (targetSize.height * animationFraction).toInt()
                .coerceAtLeast(initialSize.height)
            Logger.info("$logTag animateContentSize4 height=$height")
            with(config) {
                IntSize(targetSize.width, height) at (durationMillis * animationFraction).toInt()
            }
        }
        config.durationMillis = durationMillis
    }
}
