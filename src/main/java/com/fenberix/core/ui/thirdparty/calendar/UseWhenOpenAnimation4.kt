/*
 * Builds the transition for Boolean-keyed animated content. New content fades in while old content
 * fades out, and the container size animates through SizeTransformSpec.
 */
package com.fenberix.core.ui.thirdparty.calendar

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith

object UseWhenOpenAnimation4 : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform {
        return scope.run {
            // The fade-in starts 10 ms after the fade-out and both last 150 ms, matching the
            // length of the size keyframes.
            fadeIn(
                animationSpec = tween(
                    durationMillis = 150,
                    delayMillis = 10,
                ),
            ) togetherWith fadeOut(
                animationSpec = tween(
                    durationMillis = 150,
                    delayMillis = 0,
                ),
                targetAlpha = 0f,
            ) using SizeTransform(
                true,
                SizeTransformSpec(scope)
            )
        }

    }

}
