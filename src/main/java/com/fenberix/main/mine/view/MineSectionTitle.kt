/*
 * Draws one section header row. On the left are an optional purple-tinted image and the title. A
 * weighted spacer then pushes the subtitle and a chevron to the right edge, and that right-hand
 * group is the only part that calls onClick.
 */
package com.fenberix.main.mine.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorPurple
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable

/**
 * The image appears only when showLeadingIcon is true and painter is non-null, so a painter passed
 * with showLeadingIcon false stays hidden. onClick defaults to an empty lambda, so the subtitle
 * group can still be tapped but does nothing.
 */
@Composable
fun MineSectionTitle(
    showLeadingIcon: Boolean = true,
    painter: Painter? = null,
    title: String,
    subTitle: String,
    onClick: () -> Unit = { }
) {
    // IntrinsicSize.Min makes the row as tall as the tallest child's minimum intrinsic height
    // rather than letting it stretch.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showLeadingIcon && painter != null) {
                Image(
                    painter = painter,
                    contentDescription = title,
                    colorFilter = ColorFilter.tint(colorPurple)
                )
            }

            // The start padding applies even when no image is drawn, so the title stays indented.
            Text(
                text = title,
                modifier = Modifier.padding(start = getSdp(14)),
                style = sectionTitleStyle
            )
        }


        // As the only weighted child, the spacer takes all leftover width.
        Spacer(Modifier.weight(1f))

        // The tap area covers just the subtitle and chevron, not the title side.
        Row(
            modifier = Modifier.noIndicatorClickable { onClick() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            Text(
                text = subTitle,
                style = sectionTitleDetailStyle
            )

            // A null contentDescription marks the chevron as decorative, leaving the subtitle text
            // to describe the action.
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = Color(0xFF9B9DB1)
            )
        }
    }

}
