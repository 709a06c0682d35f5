/*
 * Holds one composable lambda, created once and reused, that emits an empty spacer 32.sdp tall to
 * add vertical space in a lazy list.
 */
package com.fenberix.devicesetting

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.fenberix.core.extension.sdp

internal object `ComposableSingletons$MenuGroupKt` {

    /**
     * The LazyItemScope receiver means this lambda can only be used as item content inside a lazy
     * list.
     */
    val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(32.sdp))
    }
}
