/*
 * Draws a section header row with an optional tinted leading image and a bold title on the left,
 * and a subtitle with a chevron pushed to the right edge. Only the right-hand group reacts to
 * taps, through onClick.
 */
package com.fenberix.main.homepage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu

/**
 * Only title and subTitle are required. With the defaults no image is drawn and tapping does
 * nothing.
 */
@Composable
fun SectionTitle(
    showLeadingIcon: Boolean = true,
    painter: Painter? = null,
    title: String,
    subTitle: String,
    onClick: () -> Unit = {}
) {
    // The intrinsic minimum height makes the row as tall as its tallest child, so both groups
    // center on the same line.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {

            // Both conditions must hold for the image to appear. A null painter, or
            // showLeadingIcon set to false, shows no image, but the title keeps its 14 start
            // padding.
            if (showLeadingIcon && painter != null) {
                Image(
                    painter = painter,
                    contentDescription = title,
                    colorFilter = ColorFilter.tint(colorPurple)
                )
            }

            Text(
                text = title,
                modifier = Modifier
                    .padding(start = 14.sdp),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 36.stu,
                    fontWeight = FontWeight.Bold
                )
            )
        }

        // The weighted spacer takes all leftover width, which pins the subtitle group to the
        // right. This works only because the outer row fills the width.
        Spacer(Modifier.weight(1f))

        // Medium alpha dims the chevron Icon, whose default tint reads LocalContentAlpha. The
        // subtitle Text sets an explicit color, so the alpha does not change it.
        CompositionLocalProvider(
            LocalContentAlpha provides ContentAlpha.medium
        ) {
            // Putting clickable on this inner row limits the tap area to the subtitle and chevron.
            Row(
                modifier = Modifier.clickable(onClick = onClick),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = subTitle,
                    style = TextStyle(
                        color = Color(0xFF9B9DB1),
                        fontSize = 24.stu
                    )
                )

                // A null contentDescription marks the chevron as decorative, so accessibility
                // services skip it.
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            }
        }

    }
}
