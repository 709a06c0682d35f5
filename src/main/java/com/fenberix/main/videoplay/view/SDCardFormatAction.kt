/*
 * Remembers one empty click callback, so every recomposition reuses the same lambda instance.
 */
package com.fenberix.main.videoplay.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

@Stable
@Composable
private fun remember214(): () -> Unit {
    return remember {
        { }
    }
}
