package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.fenberix.common.view.getColorGray
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.sdp
import com.fenberix.devicesetting.R

// Draws the manipulation insets guide: a heading and two rows, each with
// a hint text and an illustration.
@Composable
private fun ManipulationInsets() {
    // These children have no wrapping container, so the caller's layout decides how the heading
    // and both rows are stacked.
    Text(text = "绘制示意", style = TextStyle(color = Color(0xFF999999), fontSize = getStu(24)))
    // Padding comes before background, so the 20.sdp top gap stays outside the white rounded card.
    Row(
        Modifier
            .padding(top = 20.sdp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(15.sdp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text is unweighted and measured first, so a longer hint leaves less width for the
        // image beside it.
        Text(
            text = "点击选中并拖动区域",
            Modifier.padding(30.dp),
            style = TextStyle(fontSize = getStu(24), color = getColorGray())
        )
        Column(
            Modifier.padding(top = 20.sdp, bottom = 20.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // "wdr" is the content description that screen readers announce for this image.
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_move),
                "wdr",
                Modifier
                    .width(260.sdp)
                    .height(172.sdp)
            )
        }
    }
    Row(
        Modifier
            .padding(top = 20.sdp)
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(15.sdp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "拖动圆点调整区域大小",
            Modifier.padding(30.dp),
            style = TextStyle(fontSize = getStu(24), color = getColorGray())
        )
        // With only top padding, the row is 20 + 191 = 211.sdp tall and the image reaches the
        // card's bottom edge.
        Column(
            Modifier.padding(top = 20.sdp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painter = painterResource(id = R.drawable.sm_settings_region_edit_enlarge),
                "wdr",
                Modifier
                    .width(227.sdp)
                    .height(191.sdp)
            )
        }
    }
}
