package com.fenberix.main.mine.data

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.acme.service.IServerConfigService
import com.acme.service.LoginService
import com.acme.service.SimpleNavItem
import com.acme.service.exts.service
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.api.account.LoginApi
import com.fenberix.core.appupdate.AppUpdate
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.GlobalProperties
import com.fenberix.lib.Logger
import com.fenberix.main.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.AcmeGateWay

/**
 * The mine tab: the signed-in user's profile, the menu (server config, else the built-in groups),
 * logout and account cancellation through LoginService.
 */
class MinePageVM : ViewModel() {

    private val logTag = "dev->MinePageVM"

    private val viewModelState = MutableStateFlow(MinePageState())
    val uiState: StateFlow<MinePageState> = viewModelState.asStateFlow()

    /** Loads the profile and the menu; a part whose call fails keeps what it showed before. */
    fun init() {
        viewModelScope.launch {
            val result = AcmeGateWay.net(LoginApi::class.java).getUserInfo()
            Logger.info("$logTag userInfo ${result.code} ${result.message}")
            val info = result.data
            if (result.isSuccess && info != null) {
                viewModelState.update {
                    // Accounts without a nickname show their user name.
                    it.copy(headUIState = it.headUIState.copy(
                        nickName = info.nickName ?: info.username,
                        avatarUrl = info.avatarUrl ?: ""
                    ))
                }
            }
        }
        viewModelScope.launch {
            val navGroups = service(IServerConfigService::class.java)?.getMinePageNavGroup() ?: return@launch
            viewModelState.update { it.copy(navGroups = navGroups) }
        }
    }

    fun onSimpleNavItemClick(context: Context, item: SimpleNavItem) = openSimpleNavItem(context, item)

    /** Signs out; on success opens the login page and calls [onSignedOut]. */
    fun logout(onSignedOut: () -> Unit) {
        viewModelScope.launch {
            service(LoginService::class.java)?.logout { success, message ->
                afterSignOut(success, message, R.string.sm_mine_logout_success, R.string.sm_mine_logout_failed, onSignedOut)
            }
        }
    }

    /** Deletes the account; on success opens the login page and calls [onSignedOut]. */
    fun cancelAccount(onSignedOut: () -> Unit) {
        viewModelScope.launch {
            service(LoginService::class.java)?.logOff { success, message ->
                afterSignOut(success, message, R.string.sm_mine_cancel_account_success, R.string.sm_mine_cancel_account_failed, onSignedOut)
            }
        }
    }

    private fun afterSignOut(success: Boolean, message: String?, successText: Int, failedText: Int, onSignedOut: () -> Unit) {
        Logger.info("$logTag sign out success=$success $message")
        if (success) {
            Toasts.showToast(GlobalProperties.application().getString(successText))
            ARouter.getInstance().build("/login/activity").navigation()
            onSignedOut()
        } else {
            Toasts.showToast(message?.takeIf { it.isNotEmpty() } ?: GlobalProperties.application().getString(failedText))
        }
    }

    companion object {
        fun provideFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return MinePageVM() as T
            }
        }
    }
}

/** The menu entry that checks for a new version of the app instead of opening a page. */
internal const val APP_UPDATE_URL = "acme://mine_module/app_update"

/**
 * Opens a menu entry of the mine tab or the about page: an acme://<group>/<path> link is the app
 * page at the ARouter path /<group>/<path> (its query parameters as string extras), except
 * [APP_UPDATE_URL], which checks for a new version; any other link opens in the web view.
 */
internal fun openSimpleNavItem(context: Context, item: SimpleNavItem) {
    val uri = Uri.parse(item.url)
    when {
        item.url == APP_UPDATE_URL -> AppUpdate.checkUpdate(context) { text ->
            // 1 only says that the check has an answer; the others are texts to show.
            if (text != 1) Toasts.showToast(context.getString(text))
        }

        uri.scheme == "acme" -> {
            val postcard = ARouter.getInstance().build("/" + uri.host + (uri.path ?: ""))
            uri.queryParameterNames.forEach { postcard.withString(it, uri.getQueryParameter(it)) }
            postcard.navigation()
        }

        else -> ARouter.getInstance().build("/webview/activity").withString("uri", item.url).navigation()
    }
}
