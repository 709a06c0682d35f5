package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.fenberix.common.view.colorGray
import com.fenberix.constant.cornerRadius
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.noIndicatorClickable
import com.fenberix.devicesetting.R

/**
 * Two side-by-side actions. Neither callback takes arguments, so the caller decides which region
 * is current.
 */
@Composable
private fun MiddleButtons(addNew: () -> Unit, deleteCurrent: () -> Unit) {
    // Background comes before padding, so the white rounded card also covers the 30 sdp vertical
    // padding. Horizontal padding is zero because SpaceEvenly leaves equal gaps between and around
    // the three children.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(cornerRadius))
            .padding(
                horizontal = 0.dp,
                vertical = getSdp(30)
            ),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The click handler wraps the whole row, so the tap area covers the icon, its padding and
        // the label.
        Row(
            modifier = Modifier.noIndicatorClickable {
                addNew.invoke()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 16 sdp on each side of a 45 sdp icon makes it 77 sdp square.
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_add),
                contentDescription = "wdr",
                modifier = Modifier
                    .padding(getSdp(16))
                    .size(getSdp(45))
            )
            Text(text = "添加区域")
        }

        // This divider sits at the card's centre only when both button rows are the same width.
        Spacer(
            modifier = Modifier
                .background(colorGray)
                .width(getSdp(1))
                .height(getSdp(110))
        )

        Row(
            modifier = Modifier.noIndicatorClickable {
                deleteCurrent.invoke()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_delete),
                contentDescription = "wdr",
                modifier = Modifier
                    .padding(getSdp(16))
                    .size(getSdp(45))
            )
            Text(text = "删除")
        }
    }
}
