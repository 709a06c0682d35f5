/*
 * Runs a two-step device-sharing flow: a search page where the user types an account, then a page
 * that shows the found user, lets them pick a permission and confirms the share.
 * SettingsShareRoute keeps which page is visible in its own remembered state and takes everything
 * else from the view model's uiState, which it hands to the second page as a ShareBean. Both pages
 * call suspend callbacks that return an error message, where an empty string means success. The
 * page shows a non-empty message as a toast, and on an empty one it moves on. A loading dialog
 * covers either page while uiState.showLoading is true.
 */
package com.fenrofen.settings.ui.share

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview

import com.fenrofen.settings.component.SettingGroup
import com.fenrofen.settings.component.SettingItemSelect2
import com.fenrofen.settings.component.SettingNormalItem
import com.fenrofen.settings.data.ControlPermission
import com.fenrofen.settings.data.ShareBean
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.ext.collectAsStateWithLifecycle
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.AcmeButton
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.BgBasicTextField
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.Toasts

import kotlinx.coroutines.launch

@Composable
internal fun SettingsShareRoute(
    viewModel: SettingShareViewModel,
    onBack: () -> Unit
) {
    // Each new uiState value recomposes this route, so the share page always draws the nickname,
    // account, device name and permission from the latest state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // The page index lives in composition, not in the view model, so it starts again at
    // PAGE_FIND_USER whenever this route re-enters composition; only the two constants below are
    // ever stored.
    val pageState = remember {
        mutableStateOf(PAGE_FIND_USER)
    }

    when (pageState.value) {
        PAGE_FIND_USER -> {
            // The first lambda passes the typed account to the view model and returns its error
            // text. The search page calls the second lambda only after that text comes back empty.
            ShareFindUserRoute({
                viewModel.onQueryAccount(it)
            }, {
                pageState.value = PAGE_SHARE_USER
            }, onBack = onBack)
        }
        PAGE_SHARE_USER -> {
            // Back from the share page returns to the search page rather than leaving the route;
            // the route's own onBack is passed only to the search page.
            ShareDeviceRoute(bean = uiState, onBack = {
                pageState.value = PAGE_FIND_USER
            }, onShare = {
                viewModel.onShare()
            }, onPermission = {
                viewModel.onPermission(it)
            })
        }
    }

    // Placed after the when block so the dialog is drawn over whichever page is showing; its
    // content is empty.
    if (uiState.showLoading) {
        CommonAlertDialog {

        }
    }

}

/**
 * 查找用户界面
 */
@Composable
private fun ShareFindUserRoute(
    onQueryAccount: suspend (account: String) -> String,
    onNext: () -> Unit,
    onBack: () -> Unit
) {
    // The scope is cancelled when this page leaves composition, so a query still running when the
    // page switches is cancelled with it.
    val coroutineScope = rememberCoroutineScope()
    // Held only in composition: going to the share page and back shows an empty field again,
    // because this page leaves composition in between.
    var textValue by remember { mutableStateOf("") }
    Column {
        BackTopBar(titleStr = stringResource(R.string.device_setting_share_account), onBack = onBack)
        Spacer(
            modifier = Modifier.height(getSdp(34))
        )
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(painter = painterResource(id = R.drawable.device_share_find_uesr), contentDescription = null)
            Text(
                stringResource(R.string.device_setting_share_find_user),
                modifier = Modifier.padding(top = getSdp(50)), color = Color(0xFF9B9DB1)
            )
            // The number keyboard type is only a hint to the input method; the change callback
            // stores whatever text arrives without filtering it.
            BgBasicTextField(
                textValue, {
                    textValue = it
                },
                modifier = Modifier
                    .padding(getSdp(50))
                    .height(getSdp(90)),
                textStyle = MaterialTheme.typography.body1,
                keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {}),
                bgModifier = Modifier.background(Color(0xFFDEE2ED), RoundedCornerShape(getSdp(15)))
            ) {
            }
            Spacer(modifier = Modifier.weight(1f))
            // Example: with an empty field the button shows the input prompt and sends no query.
            // With "123", the query returning "no user" shows that toast and stays on the page.
            // The query returning "" calls onNext.
            AcmeButton(stringResource(R.string.search), modifier = Modifier.padding(bottom = getSdp(100)), onClick = {
                if (textValue.isNotEmpty()) {
                    coroutineScope.launch {
                        val error = onQueryAccount(textValue)
                        if (error.isNotEmpty()) {
                            Toasts.showToast(error)
                        } else onNext()
                    }
                } else Toasts.showToast(string(R.string.device_setting_share_input_account))
            })
        }
    }

}

/**
 * Page keys read by the when in SettingsShareRoute.
 */
private const val PAGE_FIND_USER = 0
private const val PAGE_SHARE_USER = 1

/**
 * 设备分享权限界面
 * @param onBack 返回回调
 * @param onShare 完成分享回调
 */
@Composable
private fun ShareDeviceRoute(
    bean: ShareBean,
    onBack: () -> Unit,
    onShare: suspend () -> String,
    onPermission: (permission: ControlPermission) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    // System back does the same as the top bar's back arrow, which here means returning to the
    // search page.
    BackHandler(onBack = onBack)
    Column(modifier = Modifier.background(Color(0xFFF3F3FD))) {
        BackTopBar(titleStr = stringResource(R.string.device_setting_share_device), onBack = onBack)
        Spacer(
            modifier = Modifier.height(getSdp(34))
        )
        // The whole page is a single lazy item, so the header, the permission group and the button
        // scroll together as one block.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                SettingGroup {
                    Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                        Image(
                            painter = painterResource(id = R.drawable.device_share_user_avatar),
                            contentDescription = "",
                            modifier = Modifier
                                .padding(top = getSdp(50))
                                .size(getSdp(223), getSdp(223))
                        )
                        Text(
                            text = bean.nickname,
                            modifier = Modifier.padding(top = getSdp(50)),
                            fontSize = MID_TITLE_FONT
                        )
                        Text(text = bean.account, modifier = Modifier.padding(top = getSdp(34)), color = Color(0xFF9B9DB1), fontSize = SMALL_FONT)
                        Text(
                            text = stringResource(R.string.device_setting_share_allow, bean.deviceName),
                            modifier = Modifier.padding(top = getSdp(34), bottom = getSdp(50)),
                            color = Color(0xFF9B9DB1),
                            fontSize = SMALL_FONT,
                            textAlign = TextAlign.Center
                        )
                    }

                }
                SettingGroup {
                    SettingNormalItem(name = string(R.string.device_setting_share_permissions))
                    // Selection is derived only from bean.permission; these rows hold no selected
                    // state of their own. A tap reports the choice through onPermission, and the
                    // highlight moves only when a uiState with the new permission arrives.
                    SettingItemSelect2(
                        name = string(R.string.device_setting_share_allow_contral),
                        subName = string(R.string.device_setting_share_allow_contral_tips),
                        selected = bean.permission == ControlPermission.CONTROL,
                        0
                    ) {
                        onPermission(ControlPermission.CONTROL)
                    }
                    SettingItemSelect2(
                        name = string(R.string.device_setting_share_allow_view),
                        subName = string(R.string.device_setting_share_allow_view_tips),
                        selected = bean.permission == ControlPermission.VIEW,
                        0,
                        getSdp(34)
                    ) {
                        onPermission(ControlPermission.VIEW)
                    }
                }
                Spacer(modifier = Modifier.weight(1f))
                // Example: if onShare returns "", the success toast shows and onBack brings the
                // user back to the search page. If it returns a message, that toast shows and the
                // page stays so the user can try again.
                AcmeButton(
                    text = stringResource(R.string.share),
                    modifier = Modifier.padding(top = getSdp(100), bottom = getSdp(100)),
                    onClick = {
                        coroutineScope.launch {
                            val error = onShare()
                            if (error.isNotEmpty()) {
                                Toasts.showToast(error)
                            } else {
                                Toasts.showToast(string(R.string.device_setting_share_success))
                                onBack()
                            }
                        }
                    })
            }
        }
    }

}


@Preview
@Composable
private fun PreviewUser() {
    // The stub query always returns an empty error, so tapping search with any text calls the
    // empty onNext.
    ShareFindUserRoute(onQueryAccount = { "" }, {}, {})
}
