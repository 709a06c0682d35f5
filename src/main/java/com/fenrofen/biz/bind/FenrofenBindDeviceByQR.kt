/*
 * Shows a QR code that a device scans to join a network. The view model builds the code from the
 * ssid, password and secret flag, and this screen draws whatever generation state it publishes.
 * The view model's fenrofenQRBindResult flow decides the middle of the screen: a bitmap, a retry
 * box on failure, or blank space while no result exists. bindRemainTime supplies the countdown
 * text. The view model is reset when the screen leaves composition and before each retry.
 */
package com.fenrofen.biz.bind

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel

import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.bind.viewmodel.GenerateQrBitmapProgress
import com.fenrofen.bind.viewmodel.FenrofenQRBindViewModel
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.string
import com.fenberix.core.router.AcmeRouter
import com.fenberix.core.ui.AcmeBackTitle
import com.fenberix.core.ui.AcmeSmallButton
import com.fenberix.core.ui.AcmeSmallWhiteButton
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.lib.Logger

/**
 * Top-level, so any code in this package can use it; here it only tags the progress log line.
 */
val TAG: String = "FenrofenBindDevice"
/**
 * needUpdateQr set to false skips the first updateSsidAndPassword call, so this screen sends no
 * generation request until the user taps retry. bindDemo is any drawable id, shown under the QR
 * code. back and listenedDeviceConnectNetworkSuccessVoice are the only ways control leaves this
 * screen.
 */
@Composable
fun FenrofenBindDeviceByQR(
    needUpdateQr:Boolean = true,
    bindDemo: Int = R.drawable.fenrofen_4g_bind_demo,
    ssid: String,
    password: String,
    secret:Boolean = true,
    is4G:Boolean = true,
    back: () -> Unit,
    listenedDeviceConnectNetworkSuccessVoice: () -> Unit
) {
    val context = LocalContext.current.applicationContext
    // System back calls the same back callback as the title bar's arrow.
    BackHandler(onBack = { back() })
    // viewModel() with no key returns the one instance held by the nearest ViewModelStoreOwner.
    // That instance outlives recomposition and is shared with any other screen in the same owner.
    val fenrofenQRBindViewModel: FenrofenQRBindViewModel = viewModel()

    // Keyed on Unit, the body runs once when the composable enters composition. A later change to
    // ssid, password or secret therefore does not regenerate the code here; only retry sends the
    // current values.
    DisposableEffect(Unit) {
        if (needUpdateQr){
            fenrofenQRBindViewModel.updateSsidAndPassword(ssid, password,secret)
        }
        // Resetting on dispose clears the view model's state, so a later visit to this screen does
        // not reuse the previous state.
        onDispose {
            fenrofenQRBindViewModel.reset()
        }
    }
    // collectAsState re-reads the flow's latest value on each emission and recomposes every reader
    // of .value.
    val fenrofenQRBindResult = fenrofenQRBindViewModel.fenrofenQRBindResult.collectAsState()
    // This runs on every recomposition of the function body, so one line is logged per state
    // change, and possibly more often.
    Logger.info(TAG, "bindProgress:${fenrofenQRBindResult.value.progress}:bindResult:${fenrofenQRBindResult.value.bindProgress}")
    // verticalScroll lets the content grow taller than the screen. The 540 sdp QR code plus the
    // demo image and buttons can exceed the screen height.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
    ) {
        // Only two refs are used: the title is pinned to the parent's top, and the content box
        // sits 10 sdp below the title.
        val (backTitle, topTips) = createRefs()
        AcmeBackTitle(
            string(R.string.wifi_bind_scan_qr_bind_tip),
            modifier = Modifier.constrainAs(backTitle) {
                top.linkTo(parent.top)
            },
            back = {
                back()
            }
        )
        Box(
            modifier = Modifier
                .constrainAs(topTips) {
                    top.linkTo(backTitle.bottom, 10.sdp)
                }
                .background(Color.White), contentAlignment = Alignment.TopStart
        ) {
            Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {
                Column (modifier = Modifier.fillMaxWidth(),  horizontalAlignment = Alignment.CenterHorizontally){
                    // The countdown string is shown exactly as emitted, so any formatting of the
                    // remaining time happens in the view model.
                    val remainTime = fenrofenQRBindViewModel.bindRemainTime.collectAsState()
                    Row(verticalAlignment = Alignment.CenterVertically){
                        Image(painter = painterResource(id = R.drawable.fenrofen_bind_time_icon), contentDescription = null, modifier = Modifier.size(46.sdp))
                        Spacer(modifier = Modifier.width(32.sdp))
                        Text(
                            remainTime.value,
                            color = Color(0XFF131033),
                            fontSize = 14.sp
                        )
                    }
                    Spacer(modifier = Modifier.height(20.sdp))
                    Text(
                        string(R.string.wifi_bind_qr_tip1),
                        color = Color.Black,
                        fontSize = BIG_TITLE_FONT
                    )
                    val tip = string(R.string.wifi_bind_qr_tip2)
                    Text(
                        tip,
                        color = Color(0x96000000),
                        modifier = Modifier.padding(top = 22.sdp),
                        fontSize = SMALL_FONT
                    )
                }

                // There are three cases. Success draws the bitmap at 540 by 540 sdp after 30 sdp
                // of padding. Fail draws a bordered 580 sdp retry box. Any other progress value
                // only reserves a 400 sdp spacer, so the demo image and buttons still render below
                // it.
                when (val progress = fenrofenQRBindResult.value.progress) {
                    is GenerateQrBitmapProgress.GenerateQrBitmapSuccess -> {
                        Image(
                            progress.bitmap.asImageBitmap(), contentDescription = null,
                            modifier = Modifier
                                .padding(top = 30.sdp)
                                .width(540.sdp)
                                .height(540.sdp)
                        )
                    }
                    is GenerateQrBitmapProgress.GenerateQrBitmapFail -> {
                        // Horizontal padding of 85 sdp on each side, applied before fillMaxWidth,
                        // narrows the bordered box inside the full width.
                        Box(
                            modifier = Modifier
                                .padding(top = 30.sdp)
                                .padding(horizontal = 85.sdp)
                                .fillMaxWidth()
                                .height(580.sdp)
                                .border(BorderStroke(1.sdp, Color(0XFFDEE2ED)), RoundedCornerShape(20.sdp)),
                            contentAlignment = Alignment.Center) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                // Tapping retry regenerates the QR code
                                Row(modifier = Modifier.clickableWithoutIndication {
                                    // Retry follows the same order as the effect: reset first,
                                    // then a new request with the same ssid, password and secret.
                                    // This happens even when needUpdateQr was false.
                                    fenrofenQRBindViewModel.reset()
                                    fenrofenQRBindViewModel.updateSsidAndPassword(ssid, password,secret)
                                }, verticalAlignment = Alignment.CenterVertically) {
                                    Text(stringResource(R.string.common_retry), color = Color(0XFF131033), fontSize = 18.sp)
                                    Spacer(modifier = Modifier.width(16.sdp))
                                    Image(painter = painterResource(R.drawable.common_black_refresh), contentDescription = null, modifier = Modifier.size(35.sdp))
                                }
                                Spacer(modifier = Modifier.height(20.sdp))
                                Text(stringResource(R.string.fenrofen_bind_generate_qr_fail), color = Color(0XFF9B9DB1), fontSize = 12.sp)
                            }
                        }

                    }
                    else -> {
                        Spacer(modifier = Modifier.height(400.sdp))
                    }
                }
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = 10.sdp
                        ), horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // ContentScale.Inside shrinks the demo image to fit within the 30 sdp side
                    // padding but never enlarges it.
                    Image(
                        painter = painterResource(bindDemo), contentDescription = null,
                        modifier = Modifier
                            .padding(start = 30.sdp, end = 30.sdp),
                        contentScale = ContentScale.Inside
                    )
                    Spacer(modifier = Modifier.height(30.sdp))
                    // Opens a fixed help page through the router instead of a local screen.
                    AcmeSmallWhiteButton(
                        stringResource(R.string.fenrofen_common_help),
                        modifier = Modifier,
                        onClick = {
                            AcmeRouter.go("https://apis-cn-hangzhou.fenrofen.com.cn/help/zh/index.html")
                        }
                    )
                    Spacer(modifier = Modifier.height(20.sdp))
                    // The caller decides what confirming the success sound means, for example
                    // moving on to the next bind step.
                    AcmeSmallButton(
                        stringResource(R.string.fenrofen_common_has_listen_success_voice),
                        onClick = { listenedDeviceConnectNetworkSuccessVoice() })
                }
            }
        }
    }
}
