/*
 * Builds the bodies of alert dialogs as small classes that take their text, callbacks and content
 * when constructed and draw them when invoked inside composition. Most share one layout: a
 * centered column with an optional title, optional caller content, a hairline divider, then
 * buttons that run the stored callback on click. Button labels are read through stringResource, so
 * invoke must run in a composable scope and each id must name a string resource. One variant
 * delegates to another with empty content, and the last one adds no layout at all.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.fenberix.core.extension.sdp

// Dialog body: the given content above a divider and a cancel / confirm button row.
class CommonAlertDialogSizedContent(
    private val content: @Composable () -> Unit,
    private val cancel: () -> Unit,
    private val confirm: () -> Unit,
    private val cancelStringId: Int,
    private val confirmStringId: Int,
) {
    /**
     * Sizes here are in plain dp, while the titled variants below use sdp, so this variant's
     * button row does not follow whatever scaling sdp applies.
     */
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Content comes first with no padding or title, so the caller supplies its own
                // spacing and sets the dialog's width.
                content.invoke()
                // A 0.5.dp horizontal rule; Color(0x19000000) is ARGB black at alpha 0x19, about
                // 10% opacity, so it reads as a faint gray line.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(color = Color(0x19000000))
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(55.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Both button boxes use weight(1f), so they split the width left after the
                    // 0.5.dp divider equally, and fillMaxHeight makes the whole half-row the click
                    // target.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable { cancel() },
                        contentAlignment = Alignment.Center
                    ) {
                        // The cancel label uses black at alpha 0x88, about 53%, so it looks muted
                        // next to the confirm label drawn in NORMAL_COLOR.
                        Text(
                            text = stringResource(cancelStringId),
                            color = Color(0x88000000),
                            fontSize = BIG_TITLE_FONT,
                            textAlign = TextAlign.Center
                        )
                    }
                    // The modifiers fix the Divider to the full 55.dp row height and 0.5.dp width,
                    // so it draws as a vertical separator between the two buttons.
                    Divider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(0.5.dp),
                        color = Color(0x19000000),
                        thickness = 0.5.dp,
                        startIndent = 0.dp
                    )
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable { confirm() },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(confirmStringId),
                            color = NORMAL_COLOR,
                            fontSize = BIG_TITLE_FONT,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

// Dialog body: the title, then the given content, above a divider and a cancel / confirm button row.
class CommonAlertDialogWithContent(
    private val title: String,
    private val content: @Composable () -> Unit,
    private val cancel: () -> Unit,
    private val confirm: () -> Unit,
    private val cancelStringId: Int,
    private val confirmStringId: Int
) {
    /**
     * Same structure as the sized variant, but with a padded title above the content and sdp-based
     * sizes for the title padding and button row.
     */
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title's padding, 55.sdp on each side and 50.sdp above and below, is the only
                // spacing around the title and content.
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 55.sdp, vertical = 50.sdp),
                    color = Color.Black,
                    fontSize = NORMAL_TITLE_FONT
                )

                // Content sits between title and divider; an empty lambda, as passed by
                // CommonAlertDialogContent, draws nothing, so the divider directly follows the
                // title.
                content()

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(Color(0x19000000))
                )

                // The button row is 111.sdp tall, in place of the 55.dp used by the sized variant.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(111.sdp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(onClick = cancel),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(cancelStringId),
                            color = Color(0x88000000),
                            fontSize = BIG_TITLE_FONT,
                            textAlign = TextAlign.Center
                        )
                    }

                    // Same vertical separator as above; startIndent is left at its default.
                    Divider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(0.5.dp),
                        color = Color(0x19000000),
                        thickness = 0.5.dp
                    )

                    // Putting fillMaxHeight before weight does not change the result: weight still
                    // gives this box half the remaining width.
                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .clickable(onClick = confirm),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(confirmStringId),
                            color = NORMAL_COLOR,
                            fontSize = BIG_TITLE_FONT,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}

// Dialog body: the title above a divider and a cancel / confirm button row.
class CommonAlertDialogContent(
    private val title: String,
    private val cancel: () -> Unit,
    private val confirm: () -> Unit,
    private val cancelStringId: Int,
    private val confirmStringId: Int
) {
    @Composable
    operator fun invoke() {
        // Each invoke constructs a new CommonAlertDialogWithContent and calls it immediately with
        // empty content, so the result is the titled two-button layout with nothing between the
        // title and the divider.
        CommonAlertDialogWithContent(title, {}, cancel, confirm, cancelStringId, confirmStringId)()
    }
}

// Dialog body: the title above a divider and a single confirm button.
class CommonAlertDialogSingleButtonContent(
    private val title: String,
    private val confirm: () -> Unit,
    private val confirmStringId: Int
) {
    /**
     * Follows the titled layout but skips caller content and has no cancel callback, so the dialog
     * can only be left through confirm.
     */
    @Composable
    operator fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 55.sdp, vertical = 50.sdp),
                    color = Color.Black,
                    fontSize = NORMAL_TITLE_FONT
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(Color(0x19000000))
                )
                // One box spans the full width at 111.sdp, so the whole row is the confirm target
                // and no vertical divider is needed.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(111.sdp)
                        .clickable(onClick = confirm),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(confirmStringId),
                        color = NORMAL_COLOR,
                        fontSize = BIG_TITLE_FONT,
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

// Dialog body with nothing of its own: the content paints itself inside the dialog's clip.
class CommonAlertDialogBody(
    private val content: @Composable () -> Unit
) {
    /**
     * Calls content directly with no wrapper, so the content receives exactly the constraints the
     * surrounding dialog gives it.
     */
    @Composable
    operator fun invoke() {
        content()
    }
}
