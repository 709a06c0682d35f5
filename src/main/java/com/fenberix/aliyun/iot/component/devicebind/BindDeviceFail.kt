/*
 * Draws the screen shown when binding a device fails, with one working entry point,
 * BindDeviceAPFail, that forwards to the shared BindDeviceFail layout with apFail set to true.
 * BindDeviceFail takes a view model from the composition's owner and watches its bind result flow,
 * calling retrySuccess when a retried bind reports success. The wifiConfigResult flag picks the
 * headline text and whether a tip line is shown, and it also shifts the retry button's spacing.
 * Both buttons only call back to the caller's retry and returnAppFirst lambdas, so navigation
 * stays with the caller.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.aliyun.iot.bind.Device
import com.fenberix.core.extension.BackHandler
import com.fenberix.core.extension.getLdp
import com.fenberix.core.ui.AcmeSmallButton
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.NORMAL_COLOR
import com.fenberix.core.ui.NORMAL_ROUNDED_RADIUS
import com.fenberix.core.ui.SMALL_FONT
import com.fenberix.aliyun.iot.R

@Composable
fun BindDeviceAPFail(back: () -> Unit,
                     retry: () -> Unit,
                     retrySuccess: () -> Unit,
                     wifiConfigResult: Boolean,
                     device: Device,
                     returnAppFirst:()->Unit){
    // The back action is routed to the same back callback that is passed to the title bar below,
    // so both exits behave alike.
    BackHandler{
        back()
    }
    // Arguments are positional and must follow BindDeviceFail's parameter order, where the literal
    // true fills apFail.
    BindDeviceFail(wifiConfigResult,device,retrySuccess,true,back,retry,returnAppFirst)
}

@Composable
fun BindDeviceQRFail(back: () -> Unit,
                     retry: () -> Unit){

}

@Composable
fun Bind4GDeviceFail(back: () -> Unit,
                     retry: () -> Unit){

}

@Composable
fun BindDeviceFail(wifiConfigResult: Boolean,
                   device:Device,
                   retrySuccess:()->Unit,
                   apFail: Boolean, back: () -> Unit, retry: () -> Unit, returnAppFirst:()->Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // viewModel() resolves the instance from the nearest ViewModelStoreOwner, so this screen
        // observes the same TransferWiFiAndBindDeviceVM2 as other composables in that scope, not a
        // new one.
        val transferWiFiAndBindDeviceVM2: TransferWiFiAndBindDeviceVM2 = viewModel()

        // collectAsState is called without an initial value, so the flow supplies its own current
        // value, and each new emission recomposes this screen and restarts the effect below.
        val bindResult by transferWiFiAndBindDeviceVM2.bindDeviceResultFlow.collectAsState()
        val coroutineScope = rememberCoroutineScope()

        // A successful retry of the bind is reported in the second element
        LaunchedEffect(bindResult) {
            bindResult?.let {
                // This check runs once for each new collected value, so retrySuccess is invoked
                // once when second is true; a null value skips
                // it.
                if(it.second){
                    retrySuccess.invoke()
                }
            }
        }

        // Step 3 of 3 puts this screen at the last step of the bind progress header.
        BindDeviceTitle(currentStep = 3, totalStep = 3, back = back)

        Image(painter = painterResource(id = R.drawable.wifi_bind_error),
            contentDescription = null,
            modifier = Modifier
                .padding(top = getLdp(45))
                .fillMaxWidth()
                .wrapContentSize())
        // When wifiConfigResult is true, the bind-fail string is shown; when it is false, the
        // config-fail string is shown, and the extra tip below appears too.
        Text(
            text = if(wifiConfigResult){
                stringResource(id = R.string.wifi_bind_device_fail)
            }else{
                stringResource(id = R.string.wifi_bind_config_fail)
            },
            modifier = Modifier
                .padding(top = getLdp(30))
                .fillMaxWidth()
                .wrapContentSize(),
            color = NORMAL_COLOR,
            fontSize = BIG_TITLE_FONT,
            )
        if(!wifiConfigResult){
            Text(
                text = stringResource(id = R.string.wifi_bind_config_fail_tip),
                modifier = Modifier
                    .padding(start = 50.dp, top = 4.dp, end = 50.dp)
                    .fillMaxWidth()
                    .wrapContentSize(),
                color = Color(0xFF9B9DB1),
                fontSize = SMALL_FONT,
                textAlign = TextAlign.Center
            )
        }
        // The gap shrinks from 51dp to 27dp when the tip line is shown above, which roughly
        // offsets that extra text so the button sits at a similar height.
        AcmeSmallButton(text = stringResource(id = R.string.wifi_bind_retry),
            Modifier.padding(top = if(wifiConfigResult) 51.dp else 27.dp),
        ){
            retry.invoke()
        }
        Spacer(modifier = Modifier.height(16.dp))
        // This text is styled as an outlined button of 196 by 48 dp. clickable comes before
        // wrapContentSize, so the whole box takes taps, and clip comes before clickable, so the
        // press ripple keeps the rounded corners.
        Text(
            modifier = Modifier
                .height(48.dp)
                .width(196.dp)
                .border(
                    width = 1.dp,
                    Color(0xFFDEE2ED),
                    shape = RoundedCornerShape(NORMAL_ROUNDED_RADIUS)
                )
                .background(
                    color = Color(0xFFFFFFFF),
                    RoundedCornerShape(NORMAL_ROUNDED_RADIUS)
                )
                .clip(RoundedCornerShape(NORMAL_ROUNDED_RADIUS))
                .clickable(onClick = returnAppFirst)
                .wrapContentSize(),
            text = stringResource(id = R.string.wifi_bind_back_first),
            color = Color(0xFF000000),
            fontSize = MID_TITLE_FONT,
            textAlign = TextAlign.Center)
        BindDeviceBottom(modifier = Modifier.padding(top = getLdp(218)))
    }
}
