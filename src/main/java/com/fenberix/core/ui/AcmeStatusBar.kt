/*
 * Two composables tint the status and navigation bars through the accompanist system UI
 * controller. The first one, when show is true, also wraps content in a column with a top spacer
 * as tall as the status bar, so content begins below it. When show is false, it draws content as
 * is and leaves the bar colors alone. The second one only sets the colors, and by default uses
 * dark icons on a light theme.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.insets.statusBarsHeight
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
fun AcmeStatusBar(
    show: Boolean = true,
    color: Color = Color(0xFFF3F3FC),
    darkIcons: Boolean = true,
    background: Color = MaterialTheme.colors.background,
    maxSize: Boolean = false,
    content: @Composable() () -> Unit = {}
) {
    if (show) {
        // The spacer's statusBarsHeight reads the insets this provider supplies.
        ProvideWindowInsets {
            val systemUiController = rememberSystemUiController()
            systemUiController.apply {
                setStatusBarColor(color, darkIcons)
                setSystemBarsColor(color, darkIcons)
                setNavigationBarColor(color, darkIcons)
            }
            // With maxSize the column fills the screen with the background color; otherwise it
            // wraps its children.
            Column(if (maxSize) Modifier
                .background(background)
                .fillMaxSize() else Modifier.background(background)
            ) {
                // This spacer pads the content by the status bar inset, so the bar color shows
                // above the content.
                Spacer(Modifier.statusBarsHeight().fillMaxWidth())
                content()
            }
        }
    } else {
        content()
    }
}

@Composable
fun AcmeStatusBar(
    color: Color = Color(0xFFF3F3FC),
    darkIcons: Boolean = MaterialTheme.colors.isLight,
) {
    ProvideWindowInsets {
        val systemUiController = rememberSystemUiController()
        systemUiController.apply {
            setStatusBarColor(color, darkIcons)
            setSystemBarsColor(color, darkIcons)
            setNavigationBarColor(color, darkIcons)
        }
    }
}
