/*
 * Converts loosely typed values to numbers, and epoch milliseconds to text, returning zero or an
 * empty string instead of throwing; it also exposes the lifecycle-aware StateFlow collector under
 * this package.
 */
package com.fenberix.core.ext

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle as lifecycleCollect
import kotlinx.coroutines.flow.StateFlow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Only Int, Float, Double and String are converted and anything else, including null or Long,
 * gives 0; fractions truncate toward zero (2.9 gives 2), and a String like "12.5" fails parsing
 * and gives 0.
 */
fun Any?.safeToInt(): Int {
    var number = 0
    if (this is Int) {
        number = this
    } else if (this is Float) {
        number = this.toInt()
    } else if (this is Double) {
        number = this.toInt()
    } else if (this is String) {
        try {
            number = this.toInt()
        } catch (e: Exception) {
        }
    }
    return number
}

/**
 * Null or unparsable text, including decimals like "3.5", yields 0L.
 */
fun String?.safeToLong(): Long {
    var number = 0L
    if (this != null) {
        try {
            number = this.toLong()
        } catch (e: Exception) {
        }
    }
    return number
}

fun Long.toTime(): String {
    var time = ""
    try {
        // Built per call and formatted in the default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        time = sdf.format(Date(this))
    } catch (e: Exception) {
    }
    return time
}

/** Same as androidx.lifecycle.compose.collectAsStateWithLifecycle, reachable under this package. */
@Composable
fun <T> StateFlow<T>.collectAsStateWithLifecycle(
    lifecycleOwner: LifecycleOwner = LocalLifecycleOwner.current,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED
): State<T> = lifecycleCollect(lifecycleOwner = lifecycleOwner, minActiveState = minActiveState)
