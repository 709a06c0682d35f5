/*
 * Builds the body of a device-check screen inside a ConstraintLayout that the caller owns: a back
 * title, a tappable Wi-Fi check card, a plain white panel and a help row with a tappable phone
 * number. Vertical order comes from the constraints, not from the order in the code: title, then
 * card 42dp lower, then panel 26dp lower, then help row 30dp lower. Taps go straight to methods on
 * the activity. Each pass resets the shared scope, lays out all four pieces, and reports through a
 * callback when the scope's helper hash has changed.
 */
package com.fenberix.sniff.page

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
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
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.AcmeBackTitle
import com.fenberix.core.ui.NORMAL_TITLE_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.devicesetting.R
import com.fenberix.sniff.page.vm.DeviceSniffViewModel

/**
 * Every layout call runs against the scope passed in, so the content lands in whichever
 * ConstraintLayout owns that scope; onHelpersChanged is the only way this class reports back to
 * its caller.
 */
class DeviceSniffConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    changed: Int,
    private val onHelpersChanged: () -> Unit,
    private val activity: DeviceSniffActivity,
    private val stateDelegate: State<*>,
    private val viewModel: DeviceSniffViewModel,
) {

    @Composable
    operator fun invoke() {
        // The hash is read before reset so that the check at the end can compare this pass's
        // helpers with the previous pass's.
        val helpersHashCode = scope.helpersHashCode;
        // Reset clears the references and helpers left from the previous pass, so createRefs hands
        // out a fresh set each time instead of adding to the old one.
        scope.reset();
        // All four references exist before any composable is placed, so a constraint can name a
        // sibling that is composed later in the code.
        val (backTitle, wifiLayout, tipLayout, statusLayout) = scope.createRefs();

        with(scope) {
            // The trailing lambda is the back action; it finishes the hosting activity.
            AcmeBackTitle(
                stringResource(R.string.sniff_wifi_rssi_check),
                modifier = Modifier
                    .constrainAs(backTitle) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
            ) { activity.finish() }

            Row(
                modifier = Modifier.constrainAs(statusLayout) {
                    linkTo(start = parent.start, end = parent.end)
                    // Links to tipLayout, the panel composed last, which puts this row 30dp below
                    // it at the bottom of the stack.
                    top.linkTo(tipLayout.bottom, 30.dp)
                },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = stringResource(R.string.sniff_help_tip),
                    fontSize = 12.sp,
                    color = Color(0xFF9B9DB1)
                )
                Spacer(modifier = Modifier.width(10.sdp))
                // Only this phone text reacts to taps; the tip text next to it does not.
                Text(
                    text = stringResource(R.string.sm_support_phone),
                    fontSize = 12.sp,
                    color = Color(0xFF5F2AD1),
                    modifier = Modifier.clickableWithoutIndication { activity.callSniffHelpPhone() }
                )
            }

            // Padding comes after constrainAs and before background, so the white card is inset by
            // the 30dp margin and then by a further 30.sdp on each side. The whole card is
            // clickable.
            Box(
                modifier = Modifier
                    .constrainAs(wifiLayout) {
                        start.linkTo(parent.start, 30.dp)
                        end.linkTo(parent.end, 30.dp)
                        top.linkTo(backTitle.bottom, 42.dp)
                    }
                    .padding(horizontal = 30.sdp)
                    .fillMaxWidth()
                    .height(132.sdp)
                    .background(Color.White, shape = RoundedCornerShape(28.sdp))
                    .clickableWithoutIndication { activity.callSniffWifiCheck() },
                contentAlignment = Alignment.Center
            ) {

                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                    modifier = Modifier.padding(horizontal = 30.sdp)
                ) {
                    Image(
                        painter = painterResource(R.drawable.sniff_wifi_icon),
                        contentDescription = null,
                        modifier = Modifier.size(72.sdp)
                    )

                    Spacer(modifier = Modifier.width(24.sdp))

                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.sniff_wifi_router_check),
                            fontSize = NORMAL_TITLE_FONT,
                            color = Color(0xFF131033)
                        )

                        Spacer(modifier = Modifier.height(14.sdp))

                        Text(
                            text = stringResource(R.string.sniff_wifi_third_rssi_check),
                            fontSize = 12.sp,
                            color = Color(0xFF9B9DB1)
                        )
                    }
                    // The weight takes the leftover row width, which pushes the arrow to the far
                    // end of the card.
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        painter = painterResource(R.drawable.common_right_arrow),
                        contentDescription = null,
                        modifier = Modifier.size(9.sdp, 17.sdp)
                    )
                }
            }

            // The content block is empty, so this draws only a white rounded panel with a fixed
            // 792.sdp height; its bottom edge sets where the help row sits.
            ConstraintLayout(
                modifier = Modifier
                    .constrainAs(tipLayout) {
                        start.linkTo(parent.start, 30.dp)
                        end.linkTo(parent.end, 30.dp)
                        top.linkTo(wifiLayout.bottom, 26.dp)
                    }
                    .padding(horizontal = 30.sdp)
                    .fillMaxWidth()
                    .height(792.sdp)
                    .background(Color.White, RoundedCornerShape(15.sdp)),
            ) {
            }
        }

        // Runs after every constrainAs call, so any helper change made during this pass is
        // reported to the caller.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
