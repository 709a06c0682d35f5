package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import com.fenberix.common.view.colorGray
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.devicesetting.R

private val labelStyle = TextStyle(color = Color.Black, fontSize = 28.stu)

val topRadius = 40.sdp

val pageLRPadding = 25.sdp

@Composable
private fun ModelItem(onShow: () -> Unit, item: NightModelItem) {
    // Padding comes before background, so the white rounded card is inset by pageHSidePadding on
    // each side and does not fill the full width. Content is centred in the fixed 108.sdp height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .height(108.sdp)
            .background(Color.White, RoundedCornerShape(cornerRadius)),
        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.Start
    ) {
        val iconSize = 32.sdp
        // Clickable comes after the padding, so the inset strip along the card edges does not
        // react to taps.
        Row(
            modifier = Modifier
                .padding(start = pageHSidePadding, end = pageHSidePadding)
                .noIndicatorClickable { onShow() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.sm_settings_night_light_model_label), style = labelStyle)
            // The weighted spacer takes the leftover width, pushing the current title and chevron
            // to the end.
            Spacer(modifier = Modifier.weight(1f))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(color = colorGray, text = item.title)
                // The chevron calls the same onShow as its row.
                Icon(
                    imageVector = ImageVector.vectorResource(com.fenberix.core.R.drawable.sm_angle_right_bracket_icon),
                    contentDescription = "",
                    modifier = Modifier
                        .size(iconSize)
                        .noIndicatorClickable { onShow() },
                    tint = colorGray
                )
            }
        }
    }
}
