/*
 * Holds one composable lambda, stored once as a file-level value, that draws a grey label with the
 * core module's string helper and big-title font size.
 */
package com.fenrofen.settings.ui.system

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenberix.core.R
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BIG_TITLE_FONT

/**
 * A padding of 0.dp adds no space around the text.
 */
internal val groupNameLabel: @Composable () -> Unit = {
    Text(
        text = string(id = R.string.wifi_bind_input_group_name),
        modifier = Modifier.padding(0.dp),
        fontSize = BIG_TITLE_FONT,
        color = Color(0xFF999999)
    )
}
