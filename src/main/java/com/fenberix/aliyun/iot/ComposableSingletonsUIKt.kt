/*
 * Holds one shared composable for a row scope that draws a fixed "RETRY" text label.
 */
package com.fenberix.aliyun.iot

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsUIKt {
    internal val lambda1: @Composable RowScope.() -> Unit = {
        Text(text = "RETRY")
    }
}
