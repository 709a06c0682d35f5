package com.fenrofen.live.portrait

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.mhy.lib_fenrofen_ui.R

/**
 * Content of the dialog that confirms turning the ring's alarm on.
 */
@Composable
fun LiveViewAlarmAlertTitleContent() {
    Text(text = stringResource(R.string.fenrofen_ring_alarm_enable_tip), color = Color(0xFF131033), fontSize = 14.sp)
}
