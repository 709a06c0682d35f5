/*
 * Singleton composable function value that renders the sm_login_reg_text_hint string in color999
 * at 16sp, usable directly as a composable slot argument.
 */
package com.fenberix.login.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.fenberix.common.view.color999
import com.fenberix.login.R

object RegTextHintContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // stringResource looks up the text in the current locale's resources during composition.
        Text(
            text = stringResource(R.string.sm_login_reg_text_hint),
            color = color999,
            fontSize = 16.sp
        )
    }
}
