/*
 * Renders a fixed-height, scrollable list of clickable text rows from the scanned SSID state, for
 * use as animated-visibility content. The class is itself the composable lambda. The caller
 * supplies the scroll state and the shared states, and each row's click handler is a
 * ScanWifiItemClick built from the row index and those same states.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenberix.core.extension.getSdp

class AnimatedWifiList(
    private val listLazyState: LazyListState,
    private val scanWifiSSids: State<List<String>>,
    private val selectWifiSSid: MutableState<String>,
    private val manualShow: MutableState<Int>
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        // Height is fixed at 140.dp, so a long scan list scrolls inside this box. The caller-owned
        // LazyListState holds the scroll position.
        LazyColumn(
            modifier = Modifier
                .padding(getSdp(72), 0.dp, 14.dp, 0.dp)
                .fillMaxWidth()
                .height(140.dp),
            state = listLazyState,
            content = {
                items(inputWifiLambda40Lambda6(scanWifiSSids).size) { i ->
                    Text(
                        text = inputWifiLambda40Lambda6(scanWifiSSids)[i], modifier = Modifier
                            .padding(getSdp(56), 10.dp, 10.dp, 0.dp)
                            .clickable(
                                onClick = remember(selectWifiSSid, scanWifiSSids, i, manualShow) {
                                    ScanWifiItemClick(
                                        i,
                                        scanWifiSSids,
                                        selectWifiSSid,
                                        manualShow
                                    )
                                }
                            )
                    )
                }
            })
    }
}
