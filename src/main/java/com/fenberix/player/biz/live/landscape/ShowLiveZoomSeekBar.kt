/*
 * Declares an empty landscape live composable that emits no UI when called.
 */
package com.fenberix.player.biz.live.landscape

import androidx.compose.runtime.Composable

@Composable
fun ShowLiveZoomSeekBar() {
}
