/*
 * Content for an animated visibility block: a scrollable list of scanned SSIDs in which tapping a
 * row selects that network. The list reads the SSID state during composition, so it is composed
 * again when that state changes. A tap hands the SSID to the view model and sets the shared
 * manualShow value to 0.
 */
package com.fenrofen.bind.component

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel
import com.fenberix.core.extension.getSdp

@Composable
fun AnimatedVisibilityScope.InputWifi255Content(listLazyState: LazyListState, scanWifiSSids: State<List<String>>, viewModel: FenrofenWifiConfigViewModel, manualShow: MutableState<Int>) {
    // The height is fixed at 140.dp, so longer lists scroll inside it, and the caller owns the
    // LazyListState that holds the scroll position.
    LazyColumn(
        modifier = Modifier
            .padding(start = getSdp(72), end = 14.dp)
            .fillMaxWidth()
            .height(140.dp), state = listLazyState
    ) {
        // The item count and each row's text come from the same state value, so each index matches
        // the list being composed.
        items(scanWifiSSids.value.size) {
            Text(text = scanWifiSSids.value[it],
                modifier = Modifier
                    .padding(
                        start = getSdp(56),
                        top = 10.dp,
                        end = 10.dp
                    )
                    .clickable {
                        // The SSID is read by index again inside the click lambda, so the current
                        // list value is used when the tap happens.
                        viewModel.setSelectWifi(scanWifiSSids.value[it])
                        manualShow.value = 0
                    })
        }
    }
}
