/*
 * Shows a modal white card with rounded corners. It holds a title, caller-supplied body content,
 * and a footer with a cancel button and a confirm button. Everything is stacked in one scrolling
 * column, so tall content and the footer both stay reachable by scrolling. The caller controls
 * visibility: the dialog stays on screen while this composable is composed. The caller learns the
 * user's choice only through the cancel and confirm lambdas.
 */
package com.fenberix.main.starter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.NORMAL_COLOR
import com.fenberix.core.ui.NORMAL_ROUNDED_RADIUS
import com.fenberix.core.ui.NORMAL_TITLE_FONT

/**
 * The title is plain text, but the two button labels are string resource IDs resolved with
 * stringResource. Callers must pass valid resource IDs, not literal text.
 */
@Composable
fun PrivacyDialog(
    content: @Composable () -> Unit,
    title: String,
    cancel: () -> Unit,
    confirm: () -> Unit,
    cancelStringId: Int,
    confirmStringId: Int,
) {
    // Dismissal is ignored; the dialog closes only through cancel or confirm.
    Dialog(onDismissRequest = {}) {
        Surface(
            shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS),
            color = Color.White
        ) {
            Box(contentAlignment = Alignment.Center) {
                // The scroll state is remembered, so the scroll position survives recomposition.
                // Because the footer sits inside this column, it scrolls along with the content.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The column centres the title horizontally. Its 55 sdp side inset is a little
                    // wider than the 50 sdp inset used for the body below it.
                    Text(
                        modifier = Modifier.padding(horizontal = 55.sdp, vertical = 31.sdp),
                        color = Color.Black, fontSize = NORMAL_TITLE_FONT,
                        text = title
                    )
                    Spacer(modifier = Modifier.height(20.sdp))
                    // The body is pinned to the top-start corner of its inset box. Left-aligned
                    // paragraphs therefore do not inherit the column's centring.
                    Box(modifier = Modifier.padding(horizontal = 50.sdp), contentAlignment = Alignment.TopStart){
                        content()
                    }
                    Spacer(modifier = Modifier.height(20.sdp))
                    // A half-dp hairline in low-alpha black separates the body from the footer. It
                    // spans the card's full width.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(0.5f.dp)
                            .background(color = Color(0x19000000))
                    )

                    // The footer has a fixed height of 111 sdp. Both button cells use weight 1f,
                    // so they split whatever width remains after the vertical divider equally.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(111.sdp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The click handler is on the whole cell, which fills the footer height.
                        // Tapping anywhere in the left half triggers cancel, not only tapping the
                        // label.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight()
                                .clickable { cancel() },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier,
                                textAlign = TextAlign.Center, color = Color(0x88000000), fontSize = BIG_TITLE_FONT,
                                text = stringResource(cancelStringId)
                            )
                        }
                        // Width and thickness are both 0.5 dp, and fillMaxHeight stretches the
                        // line across the footer's full height. It matches the horizontal hairline
                        // above.
                        Divider(
                            modifier = Modifier
                                .fillMaxHeight()
                                .width(0.5f.dp),
                            thickness = 0.5f.dp,
                            color = Color(0x19000000)
                        )
                        // The confirm cell mirrors the cancel cell. The only difference is the
                        // label colour: NORMAL_COLOR marks confirm as the primary action, while
                        // cancel uses dimmer translucent black.
                        Box(
                            modifier = Modifier
                                .fillMaxHeight()
                                .weight(1f)
                                .clickable {
                                   confirm()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                modifier = Modifier,
                                textAlign = TextAlign.Center, color = NORMAL_COLOR, fontSize = BIG_TITLE_FONT,
                                text = stringResource(confirmStringId)
                            )
                        }
                    }
                }
            }
        }

    }
}
