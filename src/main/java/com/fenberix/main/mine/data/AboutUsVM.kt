/*
 * Holds the about page's state in a MutableStateFlow and exposes it read-only as uiState. init
 * sets the version text at once and loads the server's link groups in viewModelScope. If the
 * service or its answer is null, groupItem keeps its previous value. Link clicks go to
 * openSimpleNavItem with the application context.
 */
package com.fenberix.main.mine.data

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IServerConfigService
import com.acme.service.NavGroupItem
import com.acme.service.SimpleNavItem
import com.acme.service.exts.service
import com.fenberix.core.util.GlobalProperties
import com.fenberix.core.util.getVersionName
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The about page: the app's version and the links (agreements) from the server config. */
data class AboutUsUIState(
    val version: String = "",
    val groupItem: List<NavGroupItem> = emptyList(),
)

class AboutUsVM : ViewModel() {

    private val viewModelState = MutableStateFlow(AboutUsUIState())
    val uiState: StateFlow<AboutUsUIState> = viewModelState.asStateFlow()

    fun init() {
        // Puts "v" before the version name; it is set synchronously, so it shows before the groups
        // arrive.
        viewModelState.update { it.copy(version = "v" + getVersionName()) }
        viewModelScope.launch {
            // A missing service or a null answer ends this coroutine without touching groupItem.
            val groups = service(IServerConfigService::class.java)?.getAboutUsNavGroup() ?: return@launch
            viewModelState.update { it.copy(groupItem = groups) }
        }
    }

    /**
     * Passes the application context, since the view model holds no activity.
     */
    fun onSimpleNavItemClick(item: SimpleNavItem) = openSimpleNavItem(GlobalProperties.application(), item)

    companion object {
        // Creates a new AboutUsVM for every request, whatever class is asked for.
        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return AboutUsVM() as T
            }
        }
    }
}
