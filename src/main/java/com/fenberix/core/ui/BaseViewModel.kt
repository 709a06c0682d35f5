/*
 * A base view model that keeps UI state in a flow of BaseViewModelState, starting with both flags
 * false and a refresh error message. Subclasses supply refreshData.
 */
package com.fenberix.core.ui

import androidx.lifecycle.ViewModel
import com.fenberix.core.R
import com.fenberix.core.extension.string
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

abstract class BaseViewModel : ViewModel() {
    var loadingJob: Job? = null
    open var uiMainModelFlow =
        MutableStateFlow(BaseViewModelState(false, false, string(R.string.common_network_refresh_error)))

    fun setLoading(loading: Boolean) {
        // The update copies the state with only isLoading changed and keeps the other fields.
        uiMainModelFlow.update {
            it.copy(isLoading = loading)
        }
    }

    abstract fun refreshData()
}
