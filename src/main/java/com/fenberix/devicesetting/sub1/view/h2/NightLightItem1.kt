/*
 * Draws the night light card: a - and + row for each of the two hour counts, then a cancel and OK
 * pair. The counts live in MutableIntState values owned by the caller, so the steppers change them
 * directly and the caller sees each step. The caller also decides when the two buttons are
 * enabled.
 */
package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.fenberix.devicesetting.R
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.MID_TITLE_FONT

/**
 * Night light card: the hours the light stays on before (up) and after (down) midnight, each with
 * - and + steps; OK reports both through [adjustNightLightTime], cancel restores 1 and 1.
 */
@Composable
internal fun NightLightItem1(
    upValue: MutableIntState,
    downValue: MutableIntState,
    cancelBtnEnable: MutableState<Boolean>,
    okBtnEnable: MutableState<Boolean>,
    adjustNightLightTime: (Int, Int) -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(15.sdp))
            .padding(30.sdp)
    ) {
        Text(text = stringResource(R.string.sm_settings_night_light_name), fontSize = MID_TITLE_FONT)
        // Both rows run the same code, so each count stays within 0 to 12.
        listOf(upValue, downValue).forEach { value ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceBetween) {
                // At 0 the minus button does nothing, and at 12 the plus button below does
                // nothing.
                TextButton(onClick = { if (value.intValue > 0) value.intValue-- }) { Text("-") }
                Text(text = value.intValue.toString(), fontSize = MID_TITLE_FONT)
                TextButton(onClick = { if (value.intValue < 12) value.intValue++ }) { Text("+") }
            }
        }
        Row {
            // Cancel only resets the two counts to 1. It does not call adjustNightLightTime.
            TextButton(enabled = cancelBtnEnable.value, onClick = {
                upValue.intValue = 1
                downValue.intValue = 1
            }) { Text("Cancel") }
            // Passes the up count first and the down count second.
            TextButton(enabled = okBtnEnable.value, onClick = {
                adjustNightLightTime(upValue.intValue, downValue.intValue)
            }) { Text("OK") }
        }
    }
}
