/*
 * Supplies the default selector band for the wheels, with colors taken from the current
 * MaterialTheme.
 */
package com.ralderex.wheel_picker_compose.core

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * Any argument can be overridden; the result is passed as selectorProperties to the pickers.
 */
object WheelPickerDefaults {
    /**
     * Composable because the default colors read MaterialTheme.colors, which is only available
     * during composition.
     */
    @Composable
    fun selectorProperties(
        enabled: Boolean = true,
        shape: Shape = RoundedCornerShape(16.dp),
        color: Color = MaterialTheme.colors.primary.copy(alpha = 0.1f),
        border: BorderStroke? = BorderStroke(1.dp, MaterialTheme.colors.primary.copy(alpha = 0.5f)),
    ): SelectorProperties = SelectorProperties(enabled, shape, color, border)
}
