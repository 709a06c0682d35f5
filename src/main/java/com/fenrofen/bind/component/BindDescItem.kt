/*
 * Draws one bullet line of a description list: a small black dot, a fixed gap, then the given
 * text, with all three vertically centred in a single row.
 */
package com.fenrofen.bind.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.fenberix.core.extension.getSdp

@Composable
fun BindDescItem(modifier: Modifier = Modifier, desc: String) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller's modifier is chained onto this dot rather than onto the Row, so any size,
        // padding or click handling it carries affects only the bullet. The corner radius is
        // requested with half the size value, so the square is drawn with fully rounded corners.
        Box(
            modifier = modifier
                .size(getSdp(6))
                .background(Color.Black, RoundedCornerShape(getSdp(3)))
        )
        Spacer(modifier = Modifier.width(getSdp(16)))
        Text(
            text = desc,
            color = Color(0xFF3D3A4B),
            fontSize = 14.sp
        )
    }
}
