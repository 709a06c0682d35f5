/*
 * Draws a white header row holding a horizontally scrollable strip of text tabs, followed by a
 * group-management icon and an add-device icon. The tab strip takes all width left over after the
 * two fixed-size icons. Tapping a tab only animates the shared PagerState. The highlighted tab
 * follows the selectIndex parameter alone, so its styling changes only when the caller recomposes
 * with a new index.
 */
package com.fenberix.main.device

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Tab
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import com.fenberix.constant.URLConstant
import com.fenberix.core.extension.getSdp
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.NORMAL_TITLE_FONT
import com.fenberix.core.ui.ScrollableTabRowWithOutMinWidth
import com.fenberix.core.ui.TabPosition
import com.fenberix.main.R
import com.google.accompanist.pager.PagerState
import kotlinx.coroutines.launch

// Composable lambda that receives the positions of the laid-out tabs
internal val DeviceTabBody: @Composable (List<TabPosition>) -> Unit = { _ -> }

/**
 * Empty composable that renders nothing when invoked.
 */
internal val DeviceTabTitle: @Composable () -> Unit = { }

/**
 * tabs supplies both the labels and the page count, because each label's array index is used as
 * its pager page. goScanAddDevice runs when the add icon is tapped.
 */
@Composable
fun Tab(
    tabs: Array<String>,
    selectIndex: Int,
    state: PagerState,
    goScanAddDevice: () -> Unit,
) {
    // animateScrollToPage is a suspend call, so taps need a scope that is tied to this
    // composition.
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color(0xFFFFFFFF)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The indicator and divider are empty, so selection shows only through text colour and
            // size. Color(0) has zero alpha, which lets the row's white background show through.
            ScrollableTabRowWithOutMinWidth(
                selectedTabIndex = selectIndex,
                modifier = Modifier
                    .height(getSdp(81))
                    .weight(
                        weight = 1f
                    ),
                backgroundColor = Color(0),
                edgePadding = getSdp(20),
                indicator = {},
                divider = {}
            ) {

                // The index serves both for comparing against selectIndex and as the target page.
                tabs.forEachIndexed { index, text ->
                    val selected = selectIndex == index
                    Tab(
                        selected = selected,
                        onClick = {
                            coroutineScope.launch {
                                // Each tap launches its own coroutine on the composition scope.
                                state.animateScrollToPage(index)
                            }
                        },
                        content = {
                            Column(
                                modifier = Modifier
                                    .padding(horizontal = getSdp(21))
                                    .widthIn(
                                        min = getSdp(60),
                                        max = getSdp(300)
                                    ),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The selected tab is drawn in the darker colour and at
                                // BIG_TITLE_FONT; every other tab uses the lighter colour and
                                // NORMAL_TITLE_FONT.
                                val color = if (selected) Color(0xFF3D3A4B) else Color(0xFF9B9DB1)
                                // The enclosing column constrains the label to between 60 and 300
                                // sdp, so even a one-character title gets at least 60 sdp plus 21
                                // sdp padding on each side.
                                Text(
                                    text = text,
                                    color = color,
                                    fontSize = if (selected) BIG_TITLE_FONT else NORMAL_TITLE_FONT,
                                    overflow = TextOverflow.Ellipsis
                                )
                            }
                        }
                    )
                }
            }

            // contentDescription is null, so accessibility services get no label for either icon.
            Image(
                painter = painterResource(id = R.drawable.tab_device_group),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = getSdp(20))
                    .height(getSdp(50))
                    .width(getSdp(74))
                    .clickable {
                        // Navigates through the router by URL rather than through a callback,
                        // unlike the add icon.
                        AcmeRouter.go(URLConstant.GROUP_MANAGE_URL)
                    }
            )

            // The 20 sdp end padding gives the row a right margin that matches the tab strip's 20
            // sdp edge padding.
            Image(
                painter = painterResource(id = R.drawable.common_add_device2),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = getSdp(20), end = getSdp(20))
                    .height(getSdp(50))
                    .width(getSdp(74))
                    .clickable {
                        // Leaves the add-device flow entirely to the caller.
                        goScanAddDevice()
                    }
            )
        }
    }
}
