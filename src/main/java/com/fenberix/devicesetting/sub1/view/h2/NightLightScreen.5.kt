package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.ui.SliderWithLabel
import com.fenberix.devicesetting.R

private val labelStyle = TextStyle(
    color = Color.Black,
    fontSize = getStu(28)
)

// Environment light item: a label row above a slider row; the new value is
// reported once the slider drag finishes.
@Composable
private fun EnvironmentLightItem(
    environmentLightValue: Int = 0,
    onValueChange: (Float) -> Unit
) {
    // The paddings come before background, so the white rounded card sits inset from the page
    // sides and below the 20dp top gap.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.dp)
            .background(Color.White, RoundedCornerShape(getSdp(15))),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The fixed height keeps the label row the same size whatever the label text is.
        Row(
            modifier = Modifier
                .height(getSdp(108))
                .padding(start = pageHSidePadding, end = pageHSidePadding)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(text = stringResource(id = R.string.sm_settings_environment_light_name), style = labelStyle)
            Spacer(modifier = Modifier.weight(1f))
        }
        // 一行滑块
        Row(
            modifier = Modifier
                .padding(start = getSdp(30),  top = getSdp(16), end = getSdp(30), bottom = getSdp(30))
                .clickable(
                    onClick = {}
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Keyed on environmentLightValue, so a new incoming value replaces any local drag
            // position. The input is scaled to the slider's 0..1 range: 45 becomes 0.45.
            var progress by remember(environmentLightValue) { mutableStateOf(environmentLightValue.toFloat() / 100f)}
            // Dragging changes only the local progress. The caller gets one callback, when the
            // drag finishes, and it carries the 0..1 fraction rather than the 0..100 input value.
            SliderWithLabel(
                value = progress,
                labelText = {},
                valueRange = 0f..1f,
                height = getSdp(41),
                onValueChange = { newValue ->
                    progress = newValue // 直接更新外部状态
                },
                onValueChangeFinished = {
                    onValueChange(progress)
                },
            )
        }
    }
}
