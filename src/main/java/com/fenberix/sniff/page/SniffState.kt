package com.fenberix.sniff.page

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.fenberix.core.ui.AcmeBackTitle
import com.fenberix.devicesetting.R
import com.fenberix.sniff.page.vm.DeviceSniffViewModel

/** The three views of the sniff page: before a sniff, while it runs, and its result. */
enum class SniffState { READY, START, FINISH }

/** Where a sniff stands: not started (reset), running (sniffing), else finished. */
val DeviceSniffViewModel.NetworkSniffState.sniffState: SniffState
    get() = when {
        reset -> SniffState.READY
        sniffing -> SniffState.START
        else -> SniffState.FINISH
    }

/** The page's title bar; back closes the page. */
@Composable
fun DeviceSniffHeader(state: DeviceSniffViewModel.NetworkSniffState, onClose: () -> Unit) {
    AcmeBackTitle(stringResource(R.string.sniff_wifi_rssi_check)) { onClose() }
}
