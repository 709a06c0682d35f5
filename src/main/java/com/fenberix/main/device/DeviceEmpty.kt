package com.fenberix.main.device

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp

import com.fenberix.core.ui.AcmeStatusBar

@Composable
fun DeviceEmpty() {
    // Tint lies 10% of the way from the first color toward the second.
    AcmeStatusBar (false, color = lerp(Color(0xFFE0D4F8),
        Color(0xFFE4DDF7),0.1f), true
    ) {
    }
}
