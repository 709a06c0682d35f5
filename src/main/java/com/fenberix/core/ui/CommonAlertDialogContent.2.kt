package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.fenberix.core.extension.sdp

class CommonAlertDialogContent(
    private val title: String,
    private val content: @Composable () -> Unit,
    private val cancel: () -> Unit,
    private val confirm: () -> Unit,
    private val cancelStringId: Int,
    private val confirmStringId: Int
) :
    @Composable
    () -> Unit {
    @Composable
    override fun invoke() {
        Box(contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 55.sdp, vertical = 50.sdp),
                    color = Color.Black,
                    fontSize = NORMAL_TITLE_FONT
                )

                // Caller content sits between the title and the button row with no padding added
                // here; it must supply its own spacing.
                content()

                // Color is ARGB, so 0x19 alpha is 25/255, about 10% black, for a faint 0.5dp rule
                // above the buttons.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(Color(0x19000000))
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(111.sdp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {

                    // Both buttons take weight 1f, splitting the row width left after the 0.5dp
                    // divider equally. The click area fills the whole cell, not just the label.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(onClick = cancel),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(cancelStringId),
                            color = Color(0x88000000),
                            fontSize = BIG_TITLE_FONT,
                            textAlign = TextAlign.Center
                        )
                    }

                    Divider(
                        modifier = Modifier
                            .fillMaxHeight()
                            .width(0.5.dp),
                        color = Color(0x19000000),
                        thickness = 0.5.dp
                    )

                    Box(
                        modifier = Modifier
                            .fillMaxHeight()
                            .weight(1f)
                            .clickable(onClick = confirm),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(confirmStringId),
                            color = NORMAL_COLOR,
                            fontSize = BIG_TITLE_FONT,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
