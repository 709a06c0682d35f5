/*
 * Selection callback that passes each chosen SSID string straight to the view model's
 * setSelectWifi.
 */
package com.fenrofen.bind.component

import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel

class InputWifi2532SelectWifi(private val viewModel: FenrofenWifiConfigViewModel) : Function1<String, Unit> {
    override fun invoke(it: String) {
        viewModel.setSelectWifi(it)
    }
}
