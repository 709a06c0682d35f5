/*
 * Keeps one ShareBean for the share page, filled at start from the repository by iotId.
 * onQueryAccount and onShare are suspend functions the page awaits. Each raises showLoading for
 * its call and lowers it on both success and failure. onPermission only records the choice that
 * onShare later sends.
 */
package com.fenrofen.settings.ui.share

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.fenrofen.settings.data.ControlPermission
import com.fenrofen.settings.data.ISettingShareRepository
import com.fenrofen.settings.data.SettingShareRepository
import com.fenrofen.settings.data.ShareBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The share flow of one device: the account looked up, the permission picked, and the share itself
 * (in the camera cloud, then on the backend). Each call answers an error message, empty on success.
 */
class SettingShareViewModel(private val deviceId: String, private val iotId: String) : ViewModel() {

    private val repository: ISettingShareRepository = SettingShareRepository()

    private val viewModelState = MutableStateFlow(ShareBean())

    val uiState: StateFlow<ShareBean> = viewModelState.stateIn(viewModelScope, SharingStarted.Eagerly, viewModelState.value)

    init {
        viewModelScope.launch {
            repository.getShareBean(iotId).onSuccess { bean -> viewModelState.update { bean } }
        }
    }

    suspend fun onQueryAccount(account: String): String {
        viewModelState.update { it.copy(showLoading = true) }
        val result = repository.queryAccountDeviceShare(account, deviceId)
        viewModelState.update { state ->
            result.getOrNull()?.let { state.copy(account = it.userAccount, nickname = it.nickName, userId = it.userId, showLoading = false) }
                ?: state.copy(showLoading = false)
        }
        return result.exceptionOrNull()?.message ?: ""
    }

    fun onPermission(permission: ControlPermission) {
        viewModelState.update { it.copy(permission = permission) }
    }

    suspend fun onShare(): String {
        // Read before the loading flag is set, so the account and permission sent are those at the
        // moment of the call.
        val bean = viewModelState.value
        viewModelState.update { it.copy(showLoading = true) }
        // The camera cloud gets the permission's ordinal, so reordering ControlPermission changes
        // what is sent. The backend step runs only if this one succeeded, and it gets the
        // permission's name along with "1".
        val result = repository.deviceShareFenrofen(bean.account, iotId, bean.permission.ordinal).let {
            if (it.isSuccess) repository.deviceShare(bean.account, deviceId, bean.permission.name, "1") else it
        }
        viewModelState.update { it.copy(showLoading = false) }
        // A failure without a message falls back to the exception's text, so any failure here
        // returns a non-empty string.
        return result.exceptionOrNull()?.let { it.message ?: it.toString() } ?: ""
    }

    companion object {
        fun provideFactory(deviceId: String, iotId: String): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SettingShareViewModel(deviceId, iotId) as T
        }
    }
}
