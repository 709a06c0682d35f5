/*
 * Declares a composable with no parameters that emits no UI content.
 */
package com.fenrofen.live.landscape

import androidx.compose.runtime.Composable

@Composable
fun ShowLiveZoomSeekBar() {
}
