/*
 * Chooses the size animation for each content change from the scope's Boolean target state:
 * expanding keyframes when true, collapsing keyframes when false.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.keyframes
import androidx.compose.ui.unit.IntSize

import com.fenberix.lib.Logger

class SizeTransformSpec(private val scope: AnimatedContentTransitionScope<Boolean>) :
    (IntSize, IntSize) -> FiniteAnimationSpec<IntSize> {
    override fun invoke(
        initialSize: IntSize,
        targetSize: IntSize,
    ): FiniteAnimationSpec<IntSize> {
        Logger.info("$logTag animateContentSize4 initialSize=$initialSize, targetSize=$targetSize, targetState=${scope.targetState}")
        // targetState is read on every call, so the choice follows the state being animated
        // toward.
        return if (scope.targetState) {
            keyframes(ExpandKeyframes(targetSize, initialSize))
        } else {
            keyframes(CollapseKeyframes(initialSize, targetSize))
        }
    }

}
