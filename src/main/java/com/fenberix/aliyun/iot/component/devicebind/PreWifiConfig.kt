/*
 * Draws step 0 of 3 in a Wi-Fi binding flow as a full-screen white Compose layout: a scrolling
 * column of a title, two tips and two guide images sits above a toolbar pinned near the bottom.
 * The caller passes in back and next. The title receives back, and the bottom button calls next
 * only once the user has ticked the checkbox. That checkbox flag is a remembered Boolean held
 * inside this composable, so the icon and the button both read the same value on every
 * recomposition.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.ldp
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.NORMAL_TITLE_FONT

/**
 * Holds no state for the caller, and each callback runs only in response to a tap: back through
 * the title, next through the button.
 */
@Composable
fun BindPrepare(
    back: () -> Unit,
    next: () -> Unit
) {
    ConstraintLayout (
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
    ) {
        // The content column is constrained against the toolbar's top, so the toolbar's position
        // decides how much height the content gets.
        val (content, toolbar) = createRefs()
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    // The content's bottom stops 10.dp above the toolbar, and fillToConstraints
                    // sizes the column to exactly the gap from the parent's top down to that
                    // point.
                    bottom.linkTo(toolbar.top, margin = 10.dp)
                    height = Dimension.fillToConstraints
                }
                .verticalScroll(rememberScrollState())
        ) {
            BindDeviceTitle(
                R.string.wifi_bind_reset_camera.string(),
                currentStep = 0,
                totalStep = 3,
                back = { back() }
            )
            // fillMaxWidth followed by wrapContentSize shrinks the Text to its content and centres
            // it in the full row, while TextAlign.Center also centres any wrapped lines.
            Text(
                text = R.string.wifi_bind_poweron_tip.string(),
                modifier = Modifier
                    .padding(
                        top = 69.sdp
                    )
                    .fillMaxWidth()
                    .wrapContentSize(),
                color = Color(color = 0xff5f2ad1),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
            Text(
                text = R.string.wifi_bind_prepare_tip_2.string(),
                modifier = Modifier
                    .padding(
                        top = 2.dp
                    )
                    .fillMaxWidth()
                    .wrapContentSize(),
                color = Color(color = 0xff9b9db1),
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            // This nested column centres the two guide images horizontally, whereas the outer
            // column aligns to the start.
            Column (
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .padding(
                        top = 79.sdp
                    )
                    .fillMaxWidth()
            ) {
                Image(
                    painter = painterResource(id = R.drawable.wifi_bind_guide1),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            horizontal = 48.sdp
                        )
                        .fillMaxWidth()
                )
                // The 52.sdp top padding separates the second guide image from the first, and both
                // keep the same 48.sdp side insets.
                Image(
                    painter = painterResource(id = R.drawable.wifi_bind_guide2),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = 48.sdp,
                            end = 48.sdp,
                            top = 52.sdp
                        )
                        .fillMaxWidth()
                )
            }
        }
        // Declared in the ConstraintLayout scope so the checkbox icon and the button share it;
        // remember keeps its value across recompositions, but it starts unticked whenever this
        // screen enters composition again.
        var check by remember {
            mutableStateOf(false)
        }
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .constrainAs (toolbar) {
                    // Only the bottom edge is constrained, 96.sdp above the parent's bottom, so
                    // the toolbar's vertical position is fixed whatever the content's scroll
                    // position.
                    bottom.linkTo(parent.bottom, margin = 96.sdp)
                }
        ) {
            Row (
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier.padding(
                    start = 48.sdp,
                    bottom = 14.sdp
                )
            ) {
                // The drawable follows check, and each tap flips the flag, so tapping a ticked box
                // unticks it and disables the button again.
                Image(
                    painter = painterResource(id = if (check) R.drawable.common_check else R.drawable.wifi_bind_no_check),
                    contentDescription = null,
                    modifier = Modifier
                        .height(32.sdp)
                        .width(32.sdp)
                        .clickable { check = !check }
                )
                Text(
                    text = R.string.wifi_bind_prepare_tip3.string(),
                    color = Color(color = 0xff777777),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(
                        start = 6.sdp
                    )
                )
            }
            // The button's fill colour switches between two fixed colours depending on check. The
            // background is drawn with the rounded shape, and clip comes before clickable so the
            // touch ripple also stays inside the 15.sdp corners. The final wrapContentSize centres
            // the label within the 108.ldp height.
            Text(
                text = R.string.wifi_bind_reset.string(),
                modifier = Modifier
                    .padding(
                        start = 48.sdp,
                        end = 48.sdp,
                        top = 25.ldp
                    )
                    .fillMaxWidth()
                    .height(108.ldp)
                    .background(
                        color = Color(color = if (!check) 0x88597ef7 else 0xff8251ec),
                        shape = RoundedCornerShape(15.sdp)
                    )
                    .clip(shape = RoundedCornerShape(15.sdp))
                    .clickable {
                        // A tap while unticked still reaches this handler but does nothing, so
                        // next can only fire after the checkbox is ticked.
                        if (check) {
                            next()
                        }
                    }
                    .wrapContentSize(),
                fontSize = NORMAL_TITLE_FONT,
                color = Color.White,
                textAlign = TextAlign.Center
            )
        }
    }
}
