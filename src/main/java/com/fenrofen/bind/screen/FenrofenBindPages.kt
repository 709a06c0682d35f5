/*
 * Every page goes through FenrofenBindPage, which lays out the step title on top, the content
 * filling the space below it, and an optional bottom button. Each public page only sets its step
 * out of the total, its button label and its callbacks. The ring guides run from step 1 to 3 of 3,
 * and the Wi-Fi joining page reuses step 3; the 4G flow has two steps. The joining pages pass no
 * label, so they show no button.
 */
package com.fenrofen.bind.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.AcmeButton
import com.fenrofen.biz.bind.BindDeviceTitle
import com.mhy.lib_fenrofen_ui.R

/**
 * One page of the Fenrofen bind guides: the step title with its back arrow, the page's content
 * between, and the button that goes on (none when [action] is null).
 */
@Composable
private fun FenrofenBindPage(
    step: Int,
    totalStep: Int,
    back: () -> Unit,
    action: String?,
    next: () -> Unit,
    content: @Composable ConstraintLayoutScope.() -> Unit
) {
    // System back runs the same back action as the title's arrow.
    BackHandler { back() }
    ConstraintLayout(modifier = Modifier.fillMaxSize().background(Color(243, 243, 252))) {
        // nextRef is created on every page but is constrained only when a button is shown.
        val (titleRef, contentRef, nextRef) = createRefs()
        ConstraintLayout(modifier = Modifier.constrainAs(titleRef) { top.linkTo(parent.top) }) {
            BindDeviceTitle(currentStep = step, totalStep = totalStep, back = back)
        }
        ConstraintLayout(modifier = Modifier.constrainAs(contentRef) {
            top.linkTo(titleRef.bottom)
            // Without a button the content stretches to the bottom of the screen; with one it ends
            // above the button.
            bottom.linkTo(if (action == null) parent.bottom else nextRef.top)
            // fillToConstraints makes the content take exactly the height between those two links.
            height = Dimension.fillToConstraints
        }.fillMaxWidth()) {
            content()
        }
        if (action != null) {
            AcmeButton(
                text = action,
                modifier = Modifier.constrainAs(nextRef) { bottom.linkTo(parent.bottom) }.padding(bottom = 40.sdp),
                onClick = next
            )
        }
    }
}

@Composable
fun FenrofenRingGuide1(onNext: () -> Unit, back: () -> Unit) =
    FenrofenBindPage(1, 3, FenrofenRingGuide1BackAction(back), stringResource(R.string.common_next), FenrofenRingGuide1NextAction(onNext)) {
        FenrofenRingGuide1Content()
    }

@Composable
fun FenrofenRingGuide2(onNext: () -> Unit, back: () -> Unit) =
    FenrofenBindPage(2, 3, FenrofenRingGuide2BackAction(back), stringResource(R.string.fenrofen_common_has_listen_success_voice), FenrofenRingGuide2NextAction(onNext)) {
        FenrofenRingGuide2Content(this, NoOp).invoke()
    }

@Composable
fun FenrofenRingGuide3(onNext: () -> Unit, back: () -> Unit) =
    FenrofenBindPage(3, 3, back, stringResource(R.string.common_next), ContinueAction(onNext)) {
        FenrofenRingGuide3Content(NoOp)
    }

/** The camera is joining; back returns to the QR code ([cancel]). */
@Composable
fun FenrofenWifiBinding(cancel: () -> Unit) =
    FenrofenBindPage(3, 3, cancel, null, NoOp) {
        FenrofenWifiBindingContent(NoOp)
    }

@Composable
fun Fenrofen4GGuide1(next: () -> Unit, back: () -> Unit) =
    FenrofenBindPage(1, 2, back, stringResource(R.string.common_next), Fenrofen4GGuide1NextAction(next)) {
        Fenrofen4GGuide1Content(this, NoOp)
    }

/** The 4G camera is joining; back returns to the QR code. */
@Composable
fun Fenrofen4GBinding(back: () -> Unit) =
    FenrofenBindPage(2, 2, back, null, NoOp) {
        Fenrofen4GBindingContent(this, NoOp).invoke()
    }
