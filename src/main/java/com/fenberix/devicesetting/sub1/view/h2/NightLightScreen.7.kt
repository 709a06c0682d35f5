package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorGray
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.SMSwitch
import com.fenberix.devicesetting.R

val labelStyle = TextStyle(color = Color.Black, fontSize = 28.stu)

/**
 * Stateless: the switch shows only the caller's checked value and reports toggles through
 * onCheckedChange.
 */
@Composable
private fun InfraredItem(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Padding comes before background, so the white rounded card is inset from the page edges and
    // sits 20dp below whatever precedes it. Swapping the order would paint the padding white too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(
                color = Color.White,
                shape = RoundedCornerShape(15.sdp)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .height(108.sdp)
                .padding(start = pageHSidePadding, end = pageHSidePadding),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.sm_settings_night_light_red_light_name),
                style = labelStyle
            )
            // Takes the leftover row width so the switch is pushed to the row's end.
            Spacer(Modifier.weight(1f))
            SMSwitch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    }
    // This is emitted after the card, not inside it, so the description appears outside the white
    // background.
    Row(
        verticalAlignment = Alignment.Top,
        modifier = Modifier.padding(
            start = pageHSidePadding,
            end = pageHSidePadding,
            top = 10.sdp
        )
    ) {
        Text(
            text = stringResource(R.string.sm_settings_night_light_red_light_desc),
            modifier = Modifier,
            fontSize = 28.stu,
            color = colorGray,
        )
    }
}
