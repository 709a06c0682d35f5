/*
 * Compose screens that drive device binding. Each screen pairs a view model's state flows with
 * LaunchedEffect blocks that report the outcome through a next callback. Bind4GDevice starts
 * binding at once, polls the device's online state, and reports false with an empty id if the
 * device never comes online. BindDeviceByQR turns a Wi-Fi configuration string from its view model
 * into a QR image and forwards the bind result together with the iot id it carries. BindDeviceByAP
 * shows an animated progress screen whose three step rows are lit by separate flows, and splits
 * its triple result on the second component. Results reach each screen as collected Compose state,
 * so effects keyed on that state run again whenever the flow emits a different value.
 */
package com.fenberix.aliyun.iot.component.devicebind

import android.text.TextUtils
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.acme.string.R
import com.fenberix.aliyun.iot.bind.Device
import com.fenberix.aliyun.iot.bind.WIFIConfigAndDeviceBindViewModel
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.sdp
import com.fenberix.core.extension.spx
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.SMALL_FONT
import com.uuzuche.lib_zxing.activity.CodeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

val TAG = "BindDevice"

/**
 * Shows a fixed binding screen while a single effect binds, polls and binds again. next receives
 * false with an empty id on timeout, and otherwise the first component of the bind result with
 * device.deviceId.
 */
@Composable
fun Bind4GDevice(
    device: Device,
    back: () -> Unit,
    next: (bind: Boolean, iotId: String) -> Unit
) {
    // viewModel() returns the instance already held by the current ViewModelStoreOwner, so
    // recomposition keeps the same view model and the same flows.
    val vm: TransferWiFiAndBindDeviceVM = viewModel()
    // The value is nullable, and the effect at the bottom treats null as no result yet.
    val bindResult by vm.bindDeviceResultFlow.collectAsState()
    // The counter is remembered state, so recomposition keeps it. It starts at 1, so the loop
    // bound of 5 allows five polls after the first check.
    val retryCount = remember { mutableStateOf(1) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The handler body is empty, so back presses routed to it do nothing here, and the back
        // parameter is not called on this screen.
        BackHandler {
        }
        // The trailing lambda is empty because this title has no back action; it shows step 1 of
        // 2.
        BindDeviceTitleNoBack(
            title = string(R.string.wifi_bind_device),
            currentStep = 1,
            totalStep = 2
        ) {
        }
        Text(text = string(R.string.wifi_bind_binding))
    }

    // Keyed on Unit, this block starts once when the screen enters composition and is not
    // restarted by recomposition.
    LaunchedEffect(key1 = Unit, block = {
        vm.bindDevice(device)
        // Poll the online state until the device reports in or the retries run out
        var online = vm.isDeviceOnline(device)
        while (!online && retryCount.value <= 5) {
            // Worked example with a device that never comes online: the first check fails, then
            // five waits of 1500 ms take retryCount from 1 to 6, about 7.5 s in all, before the
            // loop condition fails.
            delay(1500)
            online = vm.isDeviceOnline(device)
            if (!online) {
                // The count rises only on a failed poll, so a successful poll ends the loop
                // through the online flag instead.
                retryCount.value++
            }
        }
        if (!online) {
            // Timeout path: an empty id goes out, and no second bind is attempted.
            next(false, "")
        } else {
            // The second bind runs only once the device is online. Its outcome is not read here
            // but arrives through bindDeviceResultFlow and the effect below.
            vm.bindDevice(device)
        }
    })

    // This runs once each time the result changes. The id passed is device.deviceId,
    // not anything taken from the result.
    LaunchedEffect(bindResult) {
        // A null result is skipped, so next is not called until a value has been emitted.
        bindResult?.let {
            if (bindResult != null) {
                next(it.first, device.deviceId)
            }
        }
    }
}

/**
 * Shows the Wi-Fi QR code, the selected ssid and scanning tips. next fires with the bind flag and
 * the iot id from the result each time the result changes.
 */
@Composable
fun BindDeviceByQR(
    ssid: String,
    password: String,
    device: Device,
    back: () -> Unit,
    selectWIFI: () -> Unit,
    next: (bind: Boolean, iotId: String) -> Unit
) {
    // Unlike the other two screens, back presses here go to the caller's back lambda.
    BackHandler { back() }
    val vm: TransferWiFiAndBindDeviceVM = viewModel()
    val model: WIFIConfigAndDeviceBindViewModel = viewModel()
    val wifiBindQr by vm.wifiConfigQrFlow.collectAsState()
    val bindResult by vm.bindDeviceResultFlow.collectAsState()
    val context = LocalContext.current
    // This runs once each time bindResult changes. Here the id comes from the result's second
    // component, unlike the 4G screen.
    LaunchedEffect(bindResult) {
        // The result's second component is expected to carry an iotId, which is read without a
        // null check.
        bindResult?.let {
            next(
                it.first, it.second.iotId
            )
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        BindDeviceTitle(
            title = string(R.string.wifi_bind_scan_qr_bind_tip),
            currentStep = 2,
            totalStep = 3
        ) { back() }
        // The padding is applied before fillMaxSize, so the card takes the remaining space inset
        // on every side, with a larger bottom inset.
        Card(
            modifier = Modifier
                .padding(
                    62.sdp,
                    62.sdp,
                    62.sdp,
                    86.sdp
                )
                .fillMaxSize(),
            shape = RoundedCornerShape(40.sdp)
        ) {
            // A vertical gradient between the two listed colors sits behind all card content.
            Box(
                modifier = Modifier
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFF5F1FD),
                                Color(0xFFFFFF),
                            )
                        )
                    )
            ) {

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // TextUtils.isEmpty is true for both null and "", so until a QR string exists
                    // a 400 sdp spacer holds the place and the ssid text does not jump when the
                    // image appears.
                    if (TextUtils.isEmpty(wifiBindQr).not()) {
                        // The string is encoded into a 400 by 400 spx bitmap with null as the last
                        // argument. run makes that bitmap the receiver, so asImageBitmap converts
                        // it for Compose.
                        CodeUtils.createImage(
                            wifiBindQr,
                            400.spx,
                            400.spx,
                            null
                        ).run {
                            // The image box is sized in sdp while the bitmap was made in spx, and
                            // Compose scales the bitmap to fit the box.
                            Image(
                                bitmap = asImageBitmap(),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(
                                        115.sdp,
                                        115.sdp,
                                        115.sdp,
                                        0.dp
                                    )
                                    .width(400.sdp)
                                    .height(400.sdp),
                            )
                        }
                    } else {
                        Spacer(
                            modifier = Modifier.height(400.sdp)
                        )
                    }

                    // Modifier order matters here. The outer padding acts as a margin, border and
                    // background share the 70 sdp rounded shape, and clip comes before clickable
                    // so the press ripple stays inside the pill. The last padding insets the text
                    // within it.
                    Text(
                        text = ssid,
                        modifier = Modifier
                            .padding(
                                20.sdp,
                                44.sdp,
                                20.sdp,
                                0.dp
                            )
                            .fillMaxWidth()
                            .border(
                                BorderStroke(0.5.dp, Color(0xFFDEE2ED)),
                                RoundedCornerShape(70.sdp)
                            )
                            .background(
                                color = Color.White,
                                shape = RoundedCornerShape(70.sdp)
                            )
                            .clip(RoundedCornerShape(70.sdp))
                            .clickable { selectWIFI() }
                            .padding(
                                10.sdp,
                                10.sdp,
                                10.sdp,
                                10.sdp
                            )
                            .wrapContentSize(),
                        textAlign = TextAlign.Center
                    )
                    // Centred tips and a demo image follow under the ssid pill, pushed down 110
                    // sdp.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 110.sdp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = string(R.string.wifi_bind_qr_tip1),
                            color = Color.Black,
                            fontSize = BIG_TITLE_FONT
                        )
                        Text(
                            text = string(R.string.wifi_bind_qr_tip2),
                            modifier = Modifier.padding(
                                0.dp,
                                22.sdp,
                                0.dp,
                                0.dp,
                            ),
                            color = Color(0x96000000),
                            fontSize = SMALL_FONT
                        )
                        Image(
                            painter = painterResource(id = R.drawable.wifi_bind_qr_demo),
                            contentDescription = null,
                            modifier = Modifier.padding(
                                30.sdp,
                                60.sdp,
                                30.sdp,
                                0.dp
                            ),
                            contentScale = ContentScale.Inside
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows three progress steps under a spinning ring. next is called with needScanQr from the
 * result's first component and ready false when binding ends not ready, or with true, true and the
 * device id when it is ready.
 */
@Composable
fun BindDeviceByAP(
    ssid: String,
    password: String,
    device: Device,
    back: () -> Unit,
    next: (needScanQr: Boolean, ready: Boolean, deviceId: String?) -> Unit
) {
    // The back handler is empty here as well, so back presses do nothing while this screen is
    // shown.
    BackHandler { }
    val scope: CoroutineScope = rememberCoroutineScope()
    // This screen uses a different view model class from the other two, with its own result flows.
    val vm: TransferWiFiAndBindDeviceVM2 = viewModel()
    val context = LocalContext.current
    val wifiConfigResult by vm.wifiConfigResultFlow.collectAsState()
    // state1 is kept as a State object instead of a delegate, so the effects and the third row
    // read state1.value directly.
    val state1 = vm.bindDeviceResultFlow.collectAsState()
    val connectDeviceApResult by vm.connectDeviceApFlow.collectAsState()
    // Binding finished without the device being ready
    LaunchedEffect(state1.value) {
        if (state1.value?.second == false) {
            // state1 holds a triple. A false second component means binding ended without the
            // device being ready, and the first component (true only when it is true) is forwarded
            // as the first argument. This runs once each time the result changes.
            next(state1.value?.first == true, false, null)
        }
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        BindDeviceTitleNoBack(
            title = string(R.string.wifi_bind_device),
            currentStep = 1,
            totalStep = 2
        ) {
        }

        // The angle runs linearly from 0 to 360 over 2000 ms and repeats, which is 180 degrees per
        // second.
        val infiniteTransition = rememberInfiniteTransition()
        val angle by infiniteTransition.animateFloat(
            initialValue = 0F,
            targetValue = 360F,
            animationSpec = infiniteRepeatable(
                animation = tween(1000 * 2, easing = LinearEasing)
            )
        )
        ConstraintLayout(
            modifier = Modifier
                .padding(
                    0.dp,
                    79.sdp,
                    0.dp,
                    61.sdp
                )
                .width(435.sdp)
                .height(435.sdp)
        ) {
            val icon = createRef()
            // Only this inner layer is rotated by the angle, so the camera icon drawn after it
            // stays upright.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxSize()
                    .rotate(angle),
            ) {
            }
            // The icon is drawn after the rotating layer, so it sits on top, and its empty
            // constraint block leaves it at the layout's default position.
            Image(
                painterResource(id = R.drawable.camera_icon),
                contentDescription = null,
                modifier = Modifier
                    .height(130.sdp)
                    .constrainAs(icon) {},
            )
        }

        Text(
            text = stringResource(id = R.string.wifi_bind_route_tip),
            modifier = Modifier.padding(
                0.dp,
                0.dp,
                0.dp,
                86.sdp,
            ),
            color = Color(0x88000000),
            fontSize = SMALL_FONT,
        )

        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The comparison is written as == true because the flow value is nullable, so both
                // null and false pick the disabled drawable and the grey text color.
                Image(
                    painter = painterResource(
                        id = if (connectDeviceApResult == true)
                            R.drawable.wifi_bind_device_progress_enable
                        else R.drawable.wifi_bind_device_progress_disable
                    ),
                    contentDescription = null
                )
                Text(
                    text = string(
                        R.string.wifi_bind_connect_device_ap_success
                    ),
                    modifier = Modifier.padding(
                        8.dp,
                        0.dp,
                        0.dp,
                        0.dp
                    ),
                    color = if (connectDeviceApResult == true) Color(0xFF555555) else Color(
                        0xFF999999
                    ),
                    fontSize = SMALL_FONT
                )
            }

            Row(
                modifier = Modifier.padding(top = 10.sdp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The second row lights up once wifiConfigResult is true, independently of the
                // first row, so the steps need not light up in order.
                Image(
                    painter = painterResource(
                        id = if (wifiConfigResult == true)
                            R.drawable.wifi_bind_device_progress_enable
                        else R.drawable.wifi_bind_device_progress_disable
                    ),
                    contentDescription = null
                )
                Text(
                    text = string(
                        R.string.wifi_bind_device_connect_net
                    ),
                    modifier = Modifier.padding(
                        8.dp,
                        0.dp,
                        0.dp,
                        0.dp
                    ),
                    color = if (wifiConfigResult == true) Color(0xFF555555) else Color(
                        0xFF999999
                    ),
                    fontSize = SMALL_FONT
                )
            }
            Row(
                modifier = Modifier.padding(top = 10.sdp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The third row follows the result's first component, the same flag that the
                // not-ready effect forwards as needScanQr.
                Image(
                    painter = painterResource(
                        id = if (state1.value?.first == true)
                            R.drawable.wifi_bind_device_progress_enable
                        else R.drawable.wifi_bind_device_progress_disable
                    ),
                    contentDescription = null
                )
                Text(
                    text = string(R.string.wifi_bind_device_success),
                    modifier = Modifier.padding(
                        8.sdp,
                        0.dp,
                        0.dp,
                        0.dp
                    ),
                    color = if (state1.value?.first == true) Color(0xFF555555) else Color(
                        0xFF999999
                    ),
                    fontSize = SMALL_FONT
                )
            }
        }
    }
    // Device is ready: hand over its id
    LaunchedEffect(state1.value) {
        if (state1.value?.second == true) {
            // deviceId is null when the third component is null. Like the check above, this call
            // runs once each time the result changes.
            next(true, true, state1.value?.third?.deviceId)
        }
    }
}
