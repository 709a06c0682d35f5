package com.fenberix.core.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.fenberix.core.analytics.Mobclicker

/**
 * Reports the page to analytics while it is shown: page start when the screen is resumed (or
 * enters composition while resumed), page end when it pauses or leaves composition.
 */
@Composable
fun MobPageMonitor(pageName: String) {
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(pageName, lifecycleOwner) {
        var started = false
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && !started) {
                started = true
                Mobclicker.onPageStart(pageName)
            } else if (event == Lifecycle.Event.ON_PAUSE && started) {
                started = false
                Mobclicker.onPageEnd(pageName)
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            if (started) {
                Mobclicker.onPageEnd(pageName)
            }
        }
    }
}
