/*
 * Builds the mine tab as one vertical scroll: the profile head, one white rounded card per menu
 * group, then the logout and account-cancellation buttons. Its state comes from MinePageVM's
 * uiState flow, which is collected so that each change recomposes the screen, and vm.init runs
 * once when the screen enters composition. Menu clicks, logout and cancellation are handed to the
 * view model. Logout and cancellation also pass a close callback that finishes the hosting
 * activity.
 */
package com.fenberix.main.mine.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.common.view.colorMainBg
import com.fenberix.core.extension.findActivity
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.R
import com.fenberix.main.mine.data.MinePageVM

/**
 * The mine tab: the profile head, the menu groups, then logout and account cancellation, each
 * behind a confirm dialog. Signing out opens the login page and closes the hosting activity.
 */
@Composable
fun MineScreen() {
    // The factory builds the view model only once per owner, so every recomposition reuses the
    // same instance.
    val vm: MinePageVM = viewModel(factory = MinePageVM.provideFactory())
    // collectAsState turns each new uiState into a recomposition of the reads below.
    val uiState by vm.uiState.collectAsState()
    val context = LocalContext.current
    // Keyed on Unit, so init runs once per entry into composition and not on each recomposition.
    LaunchedEffect(Unit) {
        vm.init()
    }
    // When findActivity finds no activity, close does nothing. The trailing Unit makes the lambda
    // a () -> Unit for the view model's callbacks.
    val close = { context.findActivity()?.finish(); Unit }
    // verticalScroll lets the groups and buttons scroll once they are taller than the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorMainBg)
            .verticalScroll(rememberScrollState())
    ) {
        MineHead(uiState.headUIState)
        Spacer(modifier = Modifier.height(30.sdp))
        // Each group gets its own card, in list order. An empty list leaves only the head and the
        // buttons.
        for (group in uiState.navGroups) {
            Column(
                modifier = Modifier
                    .padding(horizontal = horizontalPadding)
                    .padding(bottom = 30.sdp)
                    .fillMaxWidth()
                    .background(Color.White, RoundedCornerShape(bgRoundRadius))
            ) {
                // The context goes to the view model together with each clicked item.
                MineNavGroup(group) { vm.onSimpleNavItemClick(context, it) }
            }
        }
        Column(modifier = Modifier.padding(horizontal = horizontalPadding)) {
            // Both actions receive close, which the view model can call to finish the activity.
            MineAccountLogoutCompose(logout = { vm.logout(close) })
            MineCancelAccount { vm.cancelAccount(close) }
        }
    }
}

/** The account cancellation button; [cancelAccount] runs once the user confirms. */
@Composable
private fun MineCancelAccount(cancelAccount: () -> Unit) {
    // Remembered across recompositions but not saved, so recreating the screen hides the dialog
    // again.
    val dialogShow = remember { mutableStateOf(false) }
    // The whole row is the tap target. A tap only opens the dialog and never cancels the account
    // directly.
    Row(
        modifier = Modifier.height(buttonHeight).setUniformShadow()
            .background(Color.White, RoundedCornerShape(bgRoundRadius))
            .clickableWithoutIndication { dialogShow.value = true },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(R.string.sm_mine_cancel_account), modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center, style = logoutButton
        )
    }
    // Leaves space below the last button.
    Spacer(modifier = Modifier.height(30.sdp))
    // Both dialog buttons hide the dialog first. Confirm then calls cancelAccount, so the dialog
    // is gone before cancellation starts.
    if (dialogShow.value) {
        CommonAlertDialog(
            stringResource(id = R.string.sm_mine_cancel_account_confirm_msg),
            cancel = { dialogShow.value = false },
            confirm = {
                dialogShow.value = false
                cancelAccount()
            })
    }
}
