/*
 * Draws the starter screen as a composable function object. It builds a full-size Column painted
 * with bgBrash, calls EnterFullScreen first, and then fills the Column with a full-size
 * ConstraintLayout. The layout's scope, along with dirty, callback and activity, is handed to
 * StarterActivityGetContentView21Content.
 */
package com.fenberix.main.starter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenberix.core.extension.EnterFullScreen

internal class StarterActivityGetContentView2(
    private val bgBrash: Brush,
    private val callback: () -> Unit,
    private val dirty: Int,
    private val activity: StarterActivity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(bgBrash),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            EnterFullScreen()

            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                StarterActivityGetContentView21Content(
                    constraintSet = this,
                    dirty = dirty,
                    callback = callback,
                    activity = activity
                )
            }
        }
    }
}
