/*
 * Forwards each text change from the password field to the view model as the entered password.
 */
package com.fenrofen.bind.component

import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel

internal class PasswordInputHandler(
    private val viewModel: FenrofenWifiConfigViewModel,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.setInputPassword(it)
    }
}
