/*
 * Shows one step of a 4G binding guide: a full-screen pale background, a top bar, an empty white
 * card and a next button. While the remembered dialog flag is false, a bundled AAC prompt is
 * played through PlayAAC. Pressing next sets the flag, which removes PlayAAC from the composition
 * and opens a dialog built by LightStatusSurface, which is handed the next callback. Both the
 * system back gesture and the top bar's back arrow call back. LightItemStatus is a reusable
 * clickable row: an icon, a status line and a grey description, ending in either a small arrow or
 * a dark pill with a next label.
 */
package com.fenrofen.bind.screen

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.bind.component.PlayAAC
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.ui.AcmeButton
import com.fenberix.core.ui.BackTopBar
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.player.biz.oncecall.player.MediaItem

@Composable
fun Fenrofen4GGuide2(
    next: () -> Unit,
    back: () -> Unit,
) {
    // The application context is read once per composition and used both to open the asset and to
    // build the dialog content.
    val context = LocalContext.current.applicationContext
    BackHandler {
        back()
    }
    // Starts false and is set to true only by the next button; nothing in this function sets it
    // back.
    var showConfirmLightDialog by remember { mutableStateOf(false) }
    // The prompt is composed only before the dialog opens, so the audio and the dialog are never
    // both in the composition.
    if (!showConfirmLightDialog) {
        PlayAAC(
            MediaItem(
                context.resources.assets.openFd("fenrofen_0038.aac"),
            )
        )
    }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color(243, 243, 252))
    ) {
        // backRef and nextRef get empty constraint blocks, so only the card is positioned,
        // directly under the top bar.
        val (backRef, contentRef, nextRef) = createRefs()
        Box(
            modifier = Modifier.constrainAs(backRef) {
            }
        ) {
            BackTopBar(
                titleStr = string(R.string.fenrofen_bind_device_4G_head),
                onBack = back
            )
        }

        // Padding comes before background, so the white rounded fill is inset 30 sdp on each side
        // inside the full width, 527 sdp tall.
        ConstraintLayout(
            modifier = Modifier
                .padding(start = 30.sdp, end = 30.sdp)
                .fillMaxWidth()
                .height(527.sdp)
                .background(Color.White, shape = RoundedCornerShape(20.sdp))
                .constrainAs(contentRef) {
                    top.linkTo(backRef.bottom)
                },

            ) {
        }
        if (showConfirmLightDialog) {
            // The dismiss handler does nothing, so tapping outside or pressing back leaves the
            // dialog open.
            Dialog(onDismissRequest = {}) {
                // LightStatusSurface returns a function, and invoking it here draws the dialog's
                // content.
                LightStatusSurface(context, next).invoke()
            }
        }
        AcmeButton(
            text = stringResource(id = R.string.common_next),
            modifier = Modifier.constrainAs(nextRef) {
            },
            onClick = { showConfirmLightDialog = true })
    }
}



@Composable
fun LightItemStatus(
    modifier: Modifier,
    canBeNext: Boolean = false,
    @DrawableRes drawable: Int,
    lightStatus: String,
    desc: String,
    click: () -> Unit
) {
    Row(
        modifier = modifier.clickableWithoutIndication { click() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = drawable),
            contentDescription = null,
            modifier = Modifier.size(15.sdp)
        )
        Spacer(modifier = Modifier.width(20.sdp))
        Column {
            Text(text = lightStatus, fontSize = 12.sp, color = Color(0xff3d3a4b))
            Spacer(modifier = Modifier.height(4.sdp))
            Text(text = desc, fontSize = 12.sp, color = Color(0xff9b9db1))
        }
        // The weighted spacer takes the remaining width, pushing the arrow or pill to the row's
        // end.
        Spacer(modifier = Modifier.weight(1f))
        // When canBeNext is false, a 9 by 18 sdp arrow is drawn. When it is true, a 140 by 45 sdp
        // pill is drawn, and its inner row calls click as well as the outer row.
        if (canBeNext.not()) {
            Image(
                painter = painterResource(id = R.drawable.common_black_right_arrow),
                contentDescription = null,
                modifier = Modifier
                    .width(9.sdp)
                    .height(18.sdp)
            )
        } else {
            Box(
                modifier = Modifier
                    .width(140.sdp)
                    .height(45.sdp)
                    .background(color = Color(0xff575c6b), RoundedCornerShape(30.sdp)),
                contentAlignment = Alignment.Center
            ) {
                Row(
                    modifier = Modifier.clickableWithoutIndication { click() },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(id = R.string.common_bind_light_next),
                        fontSize = 12.sp,
                        color = Color.White
                    )
                    Spacer(modifier = Modifier.width(14.sdp))
                    Image(
                        painter = painterResource(id = R.drawable.fenrofen_right_arrow),
                        contentDescription = null,
                        modifier = Modifier.size(10.sdp,18.sdp)
                    )
                }
            }
        }
    }
}
