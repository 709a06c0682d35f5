/*
 * Two stateless Compose controls styled with the shared purple colour: a circular check button and
 * a toggle switch. Neither keeps its own checked state. The caller passes checked in and must
 * update it from the click or change callback.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchColors
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.Circle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorF5
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple

/**
 * Passing any modifier replaces the whole default, so callers lose the 24 dp size unless they set
 * one themselves.
 */
@Composable
fun SMCheckBox(
    modifier: Modifier = Modifier.padding(0.dp).size(24.dp),
    checked: Boolean = false,
    onClick: () -> Unit = {},
) {
    val icon = if (checked) {
        Icons.Filled.CheckCircle
    } else {
        Icons.Outlined.Circle
    }
    val tint = if (checked) colorPurple else colorGray
    val background =
        if (checked) {
            colorF5
        } else {
            Color.Transparent
        }

    // The whole IconButton takes the click. When checked, a colorF5 circle sits behind the purple
    // filled icon; when unchecked, the background is transparent and the outline is gray.
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            imageVector = icon,
            contentDescription = "checkbox",
            modifier = Modifier.background(background, CircleShape),
            tint = tint
        )
    }
}

/**
 * Only the checked thumb and track colours are overridden, and passing colors replaces even those.
 * A null onCheckedChange leaves the Material Switch non-interactive.
 */
@Composable
fun SMSwitch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: SwitchColors = SwitchDefaults.colors(
        checkedThumbColor = colorPurple,
        checkedTrackColor = colorPurple
    ),
) {

    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        interactionSource = interactionSource,
        colors = colors
    )
}
