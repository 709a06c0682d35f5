/*
 * Draws a message screen header in Jetpack Compose: a row of text tabs bound to an accompanist
 * PagerState, with a tappable icon-and-label button laid over the bottom-right corner. Tapping a
 * tab starts an animated pager scroll in a coroutine scope held by the composable. The pager's
 * current page then decides which tab is selected and how each title is colored, so the tabs and
 * the pager stay in step through that one shared state. The right button passes taps to the
 * caller's onRightButtonClick.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.LeadingIconTab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.msg.R
import kotlinx.coroutines.launch

/**
 * Each title's list index is the page index passed to animateScrollToPage, so the order here must
 * match the pager's page order.
 */
val pageTitles = listOf(
    "云消息",
)

/**
 * Header composable; the outer Box lets the right button column be aligned to BottomEnd on top of
 * the tab row instead of being placed after it.
 */
@Composable
fun MsgTabAppBar(
    pagerState: PagerState,
    onRightButtonClick: () -> Unit = {},
    onBack: () -> Unit = {}
) {
    // The scope is remembered across recompositions and cancelled when the header leaves
    // composition; tab clicks need it because animateScrollToPage suspends.
    val coroutineScope = rememberCoroutineScope()
    Box {
        Row(
            Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                Modifier
                    .wrapContentHeight(),
                verticalAlignment = Alignment.Top,
            ) {
                // Indicator and divider are empty, so the selected tab is shown only by its title
                // color; selectedTabIndex follows pagerState.currentPage.
                TabRow(
                    selectedTabIndex = pagerState.currentPage,
                    backgroundColor = Color.Transparent,
                    indicator = {},
                    divider = {}
                ) {
                    // Each title gets one tab with an empty icon slot. With currentPage 0, the
                    // title at index 0 is drawn black and any other title in gray 0xFF9B9DB1.
                    pageTitles.forEachIndexed { index, title ->
                        LeadingIconTab(selected = pagerState.currentPage == index, onClick = {
                            coroutineScope.launch {
                                pagerState.animateScrollToPage(index)
                            }
                        }, text = {
                            Text(
                                text = title, style = TextStyle(
                                    color = if (pagerState.currentPage == index) Color.Black else Color(
                                        0xFF9B9DB1
                                    ),
                                    fontSize = getStu(32),
                                    fontWeight = FontWeight.Bold,
                                )
                            )
                        }, icon = {})
                    }
                }
            }
        }

        // The interaction source is remembered so the clickable and the pressed and focused
        // collectors below share the same instance across recompositions.
        var interactionSource2 by remember {
            mutableStateOf(MutableInteractionSource())
        }
        // The column is fixed at 48dp high and pinned to the bottom end of the Box, so it sits
        // over the right side of the tab row.
        Column(
            Modifier
                .wrapContentHeight()
                .height(48.dp)
                .align(Alignment.BottomEnd)
        ) {
            // With indication set to null, taps show no ripple; the click only calls
            // onRightButtonClick.
            Row(
                Modifier
                    .clickable(
                        interactionSource = interactionSource2,
                        indication = null,
                        onClick = { onRightButtonClick() }
                    )
                    .weight(0.4f)
                    .wrapContentHeight()
                    .padding(
                        start = 0.dp,
                        top = 0.dp,
                        end = getSdp(30),
                        bottom = 0.dp
                    ),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val isPressed by interactionSource2.collectIsPressedAsState()
                val isFocused by interactionSource2.collectIsFocusedAsState()

                // The image has a null contentDescription, so accessibility services skip it and
                // rely on the text label that follows.
                Image(
                    painter = painterResource(R.drawable.sm_event_card),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            horizontal = getSdp(8), vertical = getSdp(18)
                        )
                        .width(getSdp(74))
                        .height(getSdp(51))
                )
                Text(
                    stringResource(R.string.sm_tf_entrance), color = Color.Black, fontSize = getStu(36),
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * IDE preview that renders the header with a pager state from rememberPagerState.
 */
@Preview
@Composable
fun PreviewEventTabAppBar() {
    Column(
        Modifier.fillMaxWidth()
    ) {
        val pagerState = rememberPagerState()
        Row(
            Modifier.padding(50.dp),
            verticalAlignment = Alignment.Top
        ) {

        }
        // Uses the default no-op lambdas, so tapping the right button in the preview does nothing.
        MsgTabAppBar(pagerState = pagerState)
    }
}
