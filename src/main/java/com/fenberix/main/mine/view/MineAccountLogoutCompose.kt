/*
 * Draws a white, rounded, shadowed logout row and asks for confirmation before logging out.
 * Tapping the row sets a remembered flag, and while that flag is true a confirmation dialog is
 * composed after the column. Cancel clears the flag, and confirm clears it and then invokes the
 * logout callback.
 */
package com.fenberix.main.mine.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.setUniformShadow
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.main.R

/**
 * As a top-level value, this height is computed once at class initialization rather than on every
 * composition.
 */
val buttonHeight = getSdp(108)

@Composable
fun MineAccountLogoutCompose(logout: () -> Unit = {}, cancelAccount: () -> Unit ={}) {
    val state = remember { mutableStateOf(false) }
    // Remembered across recompositions, this flag alone decides whether the dialog is composed.
    val logOutDialogShow = remember { mutableStateOf(false) }
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

        Row(
            modifier = Modifier.height(buttonHeight).setUniformShadow()
                .background(Color.White, RoundedCornerShape(bgRoundRadius))
                .clickableWithoutIndication {logOutDialogShow.value = true },
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.sm_mine_logout), modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center, style = logoutButton
            )
        }
        Spacer(modifier = Modifier.height(getSdp(30)))
    }

    // The dialog leaves the composition on the next recomposition after either callback clears the
    // flag.
    if (logOutDialogShow.value) {
        val message = stringResource(id = R.string.sm_mine_logout_confirm_msg)
        // On confirm, the flag is cleared before logout runs.
        CommonAlertDialog(
            message,
            cancel = { logOutDialogShow.value = false },
            confirm = {
                logOutDialogShow.value = false
                logout.invoke()
            })
    }

}
