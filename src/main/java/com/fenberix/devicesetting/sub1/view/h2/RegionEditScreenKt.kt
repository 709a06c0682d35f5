package com.fenberix.devicesetting.sub1.view.h2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.constant.cornerRadius
import com.fenberix.constant.pageHSidePadding
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.stu
import com.fenberix.core.ui.SMSwitch
import com.fenberix.devicesetting.R

/**
 * Stateless bottom panel: the caller owns the checked state and every action, and this function
 * only forwards the callbacks.
 */
@Composable
private fun BottomOperationArea(
    translateName: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    addNew: () -> Unit,
    deleteCurrent: () -> Unit,
    completeEditRegion: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(horizontal = pageHSidePadding)
            .padding(top = 20.sdp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Same 108.sdp height and corner radius as the completion button, so both blocks line up
        // visually.
        Row(
            modifier = Modifier
                .height(108.sdp)
                .background(Color.White, RoundedCornerShape(cornerRadius))
                .padding(
                    start = 16.sdp,
                    end = 16.sdp,
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(text = translateName)

            // Takes the remaining width so the switch sits at the end edge, whatever the length of
            // the name.
            Spacer(modifier = Modifier.weight(1f))

            SMSwitch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }

        // The editing controls exist only while the switch is on; turning it off removes them, and
        // their scroll position resets when they come back.
        if (checked) {
            // Scrollable so the buttons, insets and completion button stay reachable on short
            // screens.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(20.sdp))

                MiddleButtons(
                    addNew,
                    deleteCurrent
                )

                Spacer(modifier = Modifier.height(20.sdp))

                ManipulationInsets()

                Spacer(modifier = Modifier.weight(1f))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.sdp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // Tells the user to exit and retry if the displayed image does not match
                    // reality.
                    Text(
                        text = "如果展示图像与实际有误差，请退出重试",
                        style = TextStyle(
                            color = colorGray,
                            fontSize = 24.stu,
                        ),
                    )
                }

                // The purple background is drawn both by the modifier and by the button colors, so
                // the same fill shows whatever enabled state the button reports.
                Button(
                    onClick = completeEditRegion,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(108.sdp)
                        .background(
                            colorPurple,
                            RoundedCornerShape(cornerRadius)
                        ),
                    shape = RoundedCornerShape(
                        CornerSize(cornerRadius)
                    ),
                    //不可点击的颜色和正常时的颜色相同
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorPurple,
                        contentColor = Color.White,
                        disabledBackgroundColor = colorPurple,
                        disabledContentColor = Color.White
                    ),
                    content = {
                        Text(
                            text = stringResource(id = R.string.str_complete_edition),
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 28.stu,
                                fontWeight = FontWeight(600)
                            )
                        )
                    }
                )

                // Keeps the completion button clear of the bottom edge when scrolled to the end.
                Spacer(modifier = Modifier
                    .height(30.sdp)
                    .fillMaxWidth())
            }
        }
    }
}
