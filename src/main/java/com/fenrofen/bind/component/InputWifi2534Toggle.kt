/*
 * Toggle handler that asks the view model for the opposite of the current scan-list visibility,
 * reading null as false.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.State
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel

class InputWifi2534Toggle(private val viewModel: FenrofenWifiConfigViewModel, private val showWifiScanList: State<Boolean?>) : Function0<Unit> {
    override fun invoke() {
        // A null value becomes false and is negated, so tapping while the state is null requests
        // true.
        viewModel.toggleShowWifiScanList(!(showWifiScanList.value ?: false))
    }
}
