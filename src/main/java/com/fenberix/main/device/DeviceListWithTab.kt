/*
 * Shows device groups as a tab row above a horizontal pager, with one page for each JSONObject in
 * datas. Each entry's groupName labels its tab, and its deviceList array fills its page; when that
 * array is missing or empty, the page shows an image and a message instead. The tab row and the
 * pager share one pager state, which the currentPage argument moves and which is reported back
 * through selectPage. The whole column takes the height of the activity's container view.
 */
package com.fenberix.main.device

import android.app.Activity
import android.view.View
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.alibaba.fastjson.JSONObject
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.fenberix.core.extension.findActivity
import com.fenberix.core.extension.flingBehavior
import com.fenberix.core.extension.getPxToDp
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.main.R
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
@Composable
fun DeviceListWithTab(currentPage: Int, goScanAddDevice:() ->Unit ,datas:List<JSONObject>,selectPage:(Int)->Unit) {
    // Tab labels are rebuilt on every recomposition, in the same order as datas, so tab index and
    // page index match.
    val groupNames = mutableListOf<String>();
    for (item in datas){
        groupNames.add(item.getString("groupName"))
    }
    // The argument only sets the starting page; later changes to currentPage reach the pager
    // through the effect below.
    val pagerState = rememberPagerState(currentPage)
    val scope =  rememberCoroutineScope()
    // Scroll the pager whenever the requested page changes
    LaunchedEffect(currentPage, block = {
        scope.launch {
            pagerState.scrollToPage(currentPage)
        }
    })
    val activity: Activity = LocalContext.current.findActivity()!!
    // Container height is tracked in px through a layout listener and converted to dp; before the
    // container is laid out it reads 0, and it updates once layout completes.
    val container = activity.findViewById<View>(R.id.container)
    // Keyed on the view, so a different container starts again from its own current height.
    var containerHeight by remember(container) { mutableStateOf(container.height) }
    DisposableEffect(container) {
        val listener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> containerHeight = v.height }
        container.addOnLayoutChangeListener(listener)
        // Reads the height at once, because a layout that finished before the listener was added
        // would otherwise never be seen.
        containerHeight = container.height
        // Removing the listener stops a detached composition from writing to its height state.
        onDispose { container.removeOnLayoutChangeListener(listener) }
    }
    val height by rememberUpdatedState(newValue = containerHeight.getPxToDp())
    Column(modifier = Modifier.height(height)) {
        // Shares pagerState with the pager, so the highlighted tab follows whichever page is
        // current.
        Tab(
            tabs = groupNames.toTypedArray(),
            selectIndex = pagerState.currentPage,
            state = pagerState,
            goScanAddDevice =goScanAddDevice
            ,
        )

        // Every page that composes calls selectPage with the pager's current page, not with its
        // own index, so the caller hears the visible page.
        HorizontalPager(
            count = datas.size,
            flingBehavior = flingBehavior(pagerState, datas.size),
            state = pagerState,
        ) { page ->
            selectPage(pagerState.currentPage)
            // The safe call yields null for a missing array, and null == false is false. So only a
            // present, non-empty array shows the list; for example, a group whose deviceList is
            // null gets the placeholder.
            if (datas[page].getJSONArray("deviceList")
                    ?.isNullOrEmpty() == false
            ) {
                val deviceDataList =  datas[page].getJSONArray("deviceList").toJavaList(JSONObject::class.java)
                // The list is given the column height minus 81 getSdp units, the space left below
                // the tab row.
                DeviceList(deviceDataList, Modifier.height(height - 81.getSdp()))
            } else {
                Column(modifier = Modifier.fillMaxHeight()) {
                    // The placeholder panel has a fixed 422 getSdp height on a translucent black
                    // background, centred in the page.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .height(422.getSdp())
                            .background(Color(0xBF000000)),
                        contentAlignment = Alignment.Center
                    ) {

                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Image(
                                painter = painterResource(id = R.drawable.live_no_device_placeholder),
                                contentDescription = null,
                                modifier = Modifier.width(118.dp)
                            )

                            Text(
                                fontSize = SMALL_FONT,
                                text = stringResource(id = R.string.live_group_no_device),
                                modifier = Modifier
                                    .padding(top = 10.getSdp()),
                                color = Color(0xFF9B9DB1))
                        }


                    }
                }
            }
        }
    }
}
