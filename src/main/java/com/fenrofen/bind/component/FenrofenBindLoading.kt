package com.fenrofen.bind.component

import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.fenberix.core.extension.sdp

/**
 * The spinner of the binding pages, shown while the camera joins.
 */
@Composable
fun FenrofenBindLoading(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier.size(120.sdp), color = Color(0xFF5F2AD1), strokeWidth = 6.sdp)
}
