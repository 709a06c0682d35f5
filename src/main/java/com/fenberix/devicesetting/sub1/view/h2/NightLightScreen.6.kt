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

private val labelStyle = TextStyle(
    fontSize = 28.stu,
    color = Color.Black
)

@Composable
private fun WarmLightItem(
    warmLightValue: Int = 0, warmLightChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onValueChange: (Float) -> Unit
) {
    // Padding comes before background, so the white rounded card is inset by the page side padding
    // and sits 20.dp below the item above; swapping the order would paint those margins white.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(color = Color.White, shape = RoundedCornerShape(15.sdp)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The fixed height with vertical centering keeps the label and switch on one aligned line.
        Row(
            modifier = Modifier
                .height(108.sdp)
                .padding(
                    start = pageHSidePadding,
                    end = pageHSidePadding
                )
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {

            Text(
                text = stringResource(id = R.string.sm_settings_night_light_name),
                style = labelStyle
            )
            // The weighted spacer takes all leftover width, pushing the switch to the row's end
            // whatever the label length.
            Spacer(modifier = Modifier.weight(1f))
            // The displayed state comes from warmLightChecked; changes are reported through
            // onCheckedChange.
            SMSwitch(checked = warmLightChecked, onCheckedChange = onCheckedChange)

        }


        Row(
            modifier = Modifier.padding(
                start = pageHSidePadding,
                top = 10.sdp,
                end = pageHSidePadding
            ),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {

            // Same size as labelStyle but gray, so it reads as secondary text.
            Text(
                text = stringResource(id = R.string.sm_settings_night_light_warm_light_desc),
                fontSize = 28.stu,
                color = colorGray
            )


        }

    }
}
