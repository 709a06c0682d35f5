/*
 * Constraint block that lines the element's start edge up with the video's start and centers it
 * vertically on the video.
 */
package com.fenrofen.call.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AlignStartWithVideo(private val videoRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(videoRef.start)
        scope.centerVerticallyTo(videoRef)
    }
}
