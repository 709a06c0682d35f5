/*
 * Draws a 48dp-high, full-width top bar with a centred bold title, a back tap area at the start
 * edge and an optional text action at the end edge. ConstraintLayout places the three pieces
 * against the parent, each independent of the others. Taps go out only through the onBack and
 * onRight callbacks, and the bar keeps no state.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.fenberix.common.view.getColorGray
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable

/**
 * 透明标题栏
 * @param titleStr 标题文本
 * @param rightButtonName null隐藏，直接显示文案
 * @param rightButtonClickable 右侧按钮文字颜色：true为蓝色，false为灰色
 */
@Composable
fun BackTopBar(
    titleStr: String,
    rightButtonName: String? = null,
    rightButtonClickable: Boolean = false,
    onBack: () -> Unit = {},
    onRight: () -> Unit = {}
) {
    // Because height(48.dp) comes before fillMaxSize, the fixed height bounds the fill, so only
    // the width stretches to the parent.
    ConstraintLayout(
        modifier = Modifier
            .height(48.dp)
            .fillMaxSize()
    ) {
        val (backRef, titleRef, rightRef) = createRefs()
        Text(
            text = titleStr,
            modifier = Modifier.constrainAs(titleRef) {
                // The title is centred on the whole parent rather than between the side items, so
                // it stays mid-bar, but a long title is not kept clear of them.
                centerTo(parent)
            },
            fontWeight = FontWeight.Bold,
            style = TextStyle(
                color = Color.Black,
                fontSize = getStu(36),
                fontWeight = FontWeight.Bold
            ),
        )

        // Padding comes before clickable, so the 6dp start gap is outside the tap area; taps on
        // the box and on the inner button both call onBack.
        Box(
            modifier = Modifier
                .constrainAs(backRef) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }
                .padding(start = 6.dp)
                .clickable { onBack() }
        ) {
            IconButton(onClick = onBack, modifier = Modifier.align(Alignment.Center)) {
            }
        }

        // Clickable comes before padding, so the 16dp end gap is part of the tap target. The row
        // and its handler exist even when rightButtonName is null, and onRight fires whatever
        // rightButtonClickable is.
        Row(modifier = Modifier
            .constrainAs(rightRef) {
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
                end.linkTo(parent.end)
            }
            .noIndicatorClickable { onRight() }
            .padding(end = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (rightButtonName != null) {
                Text(
                    text = rightButtonName,
                    modifier = Modifier,
                    color = if (rightButtonClickable) Color.Blue else getColorGray()
                )
            }
        }
    }
}

@Composable
@Preview(showBackground = true)
fun PreviewBackTopBar() {
    // The three bars show the right action in gray, in blue, and hidden.
    Column(modifier = Modifier.background(Color.White)) {
        BackTopBar(titleStr = "设备信息", rightButtonName = "保存", onRight = {})
        Spacer(modifier = Modifier.height(getSdp(16)))
        BackTopBar(
            titleStr = "设备信息",
            rightButtonName = "保存",
            rightButtonClickable = true,
            onRight = {}
        )
        Spacer(modifier = Modifier.height(getSdp(16)))
        BackTopBar(titleStr = "设备信息", onRight = {})
    }
}
