/*
 * Constraint block that lines the element's top edge up with the video's top and centers it
 * horizontally in its parent.
 */
package com.fenrofen.call.screen

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class AlignTopWithVideo(private val videoRef: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(videoRef.top)
        scope.centerHorizontallyTo(scope.parent)
    }
}
