/*
 * Extends Modifier so content fills the available width but stays centered and capped at 840 dp on
 * wide screens.
 */
package com.fenberix.util.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

fun Modifier.supportWideScreen() =
    this.fillMaxWidth().wrapContentWidth(align = Alignment.CenterHorizontally).widthIn(max = 840.dp)
