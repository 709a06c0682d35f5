/*
 * Lays content in a ConstraintLayout. When showCover is true, it adds a transparent box over the
 * content that takes all taps, so clicks reach onClick instead of the content.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenberix.core.extension.noIndicatorClickable

/**
 * 禁止点击的遮罩：showCover 时盖在 content 上，点击交给 onClick，content 收不到。
 */
@Composable
fun ForbidClickCover(showCover: Boolean, onClick: () -> Unit, content: @Composable () -> Unit) {
    ConstraintLayout {
        val (left, cover) = createRefs()
        Column(modifier = Modifier.constrainAs(left, ForbidClickCoverConstraints)) {
            content()
        }
        // The cover is placed after the content, so it sits on top and receives touches first;
        // without showCover the content gets them.
        if (showCover) {
            Box(
                modifier = Modifier
                    .constrainAs(cover, ForbidClickCoverFillLinker(left))
                    .noIndicatorClickable(onClick = ForbidClickCoverClickAction(onClick))
            )
        }
    }
}
