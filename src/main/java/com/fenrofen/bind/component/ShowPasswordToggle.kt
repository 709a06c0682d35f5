/*
 * Click handler that asks the view model to flip password visibility, passing the negation of the
 * currently shown state.
 */
package com.fenrofen.bind.component

import androidx.compose.runtime.State
import com.fenrofen.bind.viewmodel.FenrofenWifiConfigViewModel

internal class ShowPasswordToggle(
    private val viewModel: FenrofenWifiConfigViewModel,
    private val showPasswordState: State<Boolean>,
) : () -> Unit {
    override fun invoke() {
        viewModel.toggleShowPassword(!showPasswordState.value)
    }
}
