/*
 * Draws a pill-shaped badge for a recording time: a translucent dark fill with a translucent light
 * border, holding an optional red dot and a white text label. The row's total width is the label
 * width plus fixed spacing, so the badge grows and shrinks with the text.
 */
package com.fenrofen.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu

@Composable
fun RecordTimeLabel(label: String, showRedDot: Boolean) {
    val sDP20 = 20.sdp
    
    // Using percent = 50 for both the border and the background keeps the ends fully round at any
    // height. The padding is vertical only, so the spacers alone set the horizontal spacing.
    Row(
        modifier = Modifier
            .border(
                width = 2.sdp,
                color = Color(0x4CFFFFFF),
                shape = RoundedCornerShape(percent = 50)
            )
            .background(
                color = Color(0x4C000000),
                shape = RoundedCornerShape(percent = 50)
            )
            .padding(vertical = 10.sdp, horizontal = 0.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With the dot shown, the fixed horizontal space is 22 + 10 + 10 + 22 = 64.sdp, plus the
        // label width.
        Spacer(modifier = Modifier.width(22.sdp))
        
        if (showRedDot) {
            // The empty Row has no children, so it only draws its red circular background at
            // 10.sdp.
            Row(
                modifier = Modifier
                    .size(10.sdp)
                    .background(Color.Red, CircleShape),
                verticalAlignment = Alignment.Top
            ) {}
        } else {
            // This placeholder is 5.sdp wide, not 10.sdp, so hiding the dot makes the badge 5.sdp
            // narrower and moves the label left by that amount.
            Row(
                modifier = Modifier.size(5.sdp),
                verticalAlignment = Alignment.Top
            ) {}
        }
        
        Spacer(modifier = Modifier.width(10.sdp))
        
        Box(
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = label,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 22.stu,
                    fontWeight = FontWeight.Normal
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.wrapContentHeight()
            )
        }
        
        // This matches the leading 22.sdp spacer, so the content sits evenly inside the pill.
        Spacer(modifier = Modifier.width(22.sdp))
    }
}
