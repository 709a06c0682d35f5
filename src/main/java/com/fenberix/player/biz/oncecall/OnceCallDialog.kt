/*
 * Builds a Material AlertDialog that asks the user to confirm hanging up, with the title, message
 * and button labels taken from string resources. The confirm and cancel texts only pass their
 * clicks to the matching lambdas. None of the three callbacks hides the dialog by itself, so the
 * caller must stop composing ShowHangUpDialog to close it.
 */
package com.fenberix.player.biz.oncecall

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenberix.player.R

/**
 * 显示挂断确认对话框
 * @param confirm 确认挂断
 * @param cancel 取消挂断
 */
@Composable
fun ShowHangUpDialog(confirm: () -> Unit, cancel: () -> Unit, dissmissRequest: () -> Unit) {
    // A tap outside the dialog or a back press calls dissmissRequest rather than cancel, so the
    // caller can tell a button press apart from a plain dismissal.
    AlertDialog(
        modifier = Modifier.padding(20.dp),
        onDismissRequest = dissmissRequest, title = {
            Text(
                stringResource(R.string.oncecall_name_exit),
                style = MaterialTheme.typography.subtitle1
            )
        }, text = {
            Text(
                stringResource(R.string.oncecall_name_exit_hangup),
                style = MaterialTheme.typography.subtitle2
            )
        }, confirmButton = {
            Text(
                stringResource(R.string.common_confirm),
                modifier = Modifier
                    .padding(15.dp)
                    .clickable(onClick = confirm),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.button
            )
        }, dismissButton = {
            Text(
                stringResource(R.string.common_cancel),
                modifier = Modifier
                    .padding(15.dp)
                    .clickable(onClick = cancel),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.button
            )
        })
}
