/*
 * Reads two device identifiers from the launching intent, then renders a network speed-test screen
 * driven by a view model's state flow. onCreate validates the extras first and closes the screen
 * if either is missing; only after that does setContent build the UI. The collected state goes to
 * the header and, by its phase, to one of the idle, spinning, strong, weak or failure composables.
 * In the finished phase the choice also rests on the success flag and on the numeric value of the
 * bandwidth text, checked against two thresholds.
 */
package com.fenberix.sniff.page

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.compose.setContent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.viewmodel.compose.viewModel
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.BaseComponentActivity
import com.fenberix.devicesetting.R
import com.fenberix.lib.Logger
import com.fenberix.sniff.page.vm.DeviceSniffViewModel

class DeviceSniffActivity:BaseComponentActivity() {
    val TAG = "DeviceSniffActivity"
    lateinit var deviceId:String
    lateinit var iotId:String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getStringExtra returns null when the extra is absent, so the let assigns only when a
        // value exists and otherwise leaves the lateinit property uninitialized.
        intent.getStringExtra("deviceId")?.let { deviceId = it }
        intent.getStringExtra("iotId")?.let { iotId = it }
        // Reading an uninitialized lateinit property throws, so both are checked first; the return
        // is needed because finish alone would not stop setContent below from running.
        if (!this::deviceId.isInitialized || !this::iotId.isInitialized) {
           Logger.info(TAG,"deviceId or iotId is not initialized")
            finish()
            return
        }
        setContent {
            // viewModel() returns the instance held by the activity's ViewModelStore, so the same
            // view model and its state survive recomposition and configuration changes.
            val sniffDeviceViewModel = viewModel<DeviceSniffViewModel>()
            // collectAsState makes every emission of sniffFlow trigger recomposition, so the
            // branch below is re-evaluated whenever the view model publishes a new state.
            val sniffState by sniffDeviceViewModel.sniffFlow.collectAsState()
            AcmeStatusBar(
                color = Color(234, 234, 242),
                background = Color(234, 234, 242)
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                ){
                    // The header receives the whole state plus a callback that closes this
                    // activity.
                    DeviceSniffHeader(sniffState){ finish() }
                    // weight(1f) gives this box all height left under the header, and each result
                    // composable fills it.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ){
                        val netWorkState = sniffState
                        when(netWorkState.sniffState){
                            SniffState.READY->{
                                ResetState(modifier = Modifier.fillMaxSize())
                            }
                            SniffState.START -> {
                                SniffingState(modifier = Modifier.fillMaxSize())
                            }
                            SniffState.FINISH -> {
                                // Comparing with true means a false or null success flag both fall
                                // through to the failure branch.
                                if (netWorkState.success == true){
                                    // bandWidth is text, so toFloatOrNull yields null for an empty
                                    // or non-numeric value such as "fast", which shows the failure
                                    // view instead of crashing.
                                    val bandWidth = netWorkState.bandWidth.toFloatOrNull()
                                    if (bandWidth==null) {
                                        SniffFail(modifier = Modifier.fillMaxSize(), error = "bandWidth is null")
                                    }else{
                                        // The thresholds ignore bandWidthUnit: "2.0" is at least
                                        // 1.5 and shows the strong view, "0.5" lands in the weak
                                        // view, and "0.1" fails with the message "bandWidth:
                                        // 0.1<0.256".
                                        if (bandWidth>=1.5f){
                                            SniffSuccessNetworkStrong(modifier = Modifier.fillMaxSize(),netWorkState)
                                        }else if (bandWidth>=0.256){
                                            SniffSuccessNetworkWeak(modifier = Modifier.fillMaxSize(),netWorkState)
                                        }else{
                                            SniffFail(modifier = Modifier.fillMaxSize(), error = "bandWidth: $bandWidth<0.256")
                                        }
                                    }
                                } else {
                                    // The view model's error message is shown verbatim; an empty
                                    // one makes SniffFail fall back to its generic tip.
                                    SniffFail(modifier = Modifier.fillMaxSize(), error = netWorkState.errorMsg)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun ResetState(modifier: Modifier){
        // Idle view: the default background with a fixed reading of 0 MB/S centered on it, shown
        // before a test starts.
        Box(modifier = modifier, contentAlignment = Alignment.Center){
            Image(painter = painterResource(id = R.drawable.sniff_default_bg), contentDescription = null, modifier =Modifier.size(472.sdp))
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
            ){
                Text(text = stringResource(id = R.string.sniff_network_sniff_tip2), color = Color(0xFF131033), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(11.sdp))
                Row(verticalAlignment = Alignment.Bottom){
                    Text(text = "0", color = Color(0xFF131033), fontSize = 27.sp)
                    Spacer(modifier = Modifier.width(4.sdp))
                    Text(text = "MB/S", color = Color(0xFF9B9DB1), fontSize = 12.sp)
                }
            }
        }
    }
    
    @Composable
    fun SniffingState(modifier: Modifier){
        // The infinite transition animates 0 to 360 degrees every 2000 ms with linear easing, so
        // the spinner turns at a steady 180 degrees per second and restarts without a visible
        // jump.
        val transition = rememberInfiniteTransition()
        val loadingRotation by transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(animation = tween(durationMillis = 2000, easing = LinearEasing))
        )
        ConstraintLayout(modifier = modifier.size(472.sdp)) {
            // One reference is created for each of the three children, so each child can be
            // positioned against the parent or against another child.
            val (defaultSniffBg, sniffingLoading, sniffSpeedTv) = createRefs()
            Image(painter = painterResource(id = R.drawable.sniff_default_bg), contentDescription = null, modifier = Modifier.constrainAs(defaultSniffBg){
                centerTo(parent)
            }.size(472.sdp))
            Image(painter = painterResource(id = R.drawable.loading_30_116), contentDescription = null, modifier =Modifier.constrainAs(sniffingLoading){
                centerTo(parent)
                start.linkTo(parent.start, goneMargin = 62.sdp)
                end.linkTo(parent.end, goneMargin = 62.sdp)
            }.rotate(loadingRotation).size(42.sdp))
            Text(text = stringResource(id = R.string.sniff_network_sniff_tip2), color = Color(0xFF131033), fontSize = 14.sp, modifier = Modifier.constrainAs(sniffSpeedTv){
                // The tip has only a top constraint, so its vertical position follows the
                // spinner's bottom edge plus 109.sdp.
                top.linkTo(sniffingLoading.bottom, margin = 109.sdp)
            })
        }
    }

    @Composable
    fun SniffSuccessNetworkStrong(modifier: Modifier,state: DeviceSniffViewModel.NetworkSniffState){
        // Strong result: the 380.sdp success image is layered on the 472.sdp default background,
        // with the reading centered over both.
        Box(modifier = modifier, contentAlignment = Alignment.Center){
            Image(painter = painterResource(id = R.drawable.sniff_default_bg), contentDescription = null, modifier =Modifier.size(472.sdp))
            Image(painter = painterResource(id = R.drawable.sniff_success_strong), contentDescription = null, modifier =Modifier.size(380.sdp))
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Row(verticalAlignment = Alignment.Bottom){
                    // The raw bandWidth text is displayed rather than the parsed float, so its
                    // formatting is exactly what the view model produced.
                    Text(text = state.bandWidth, color = Color(0xFF131033), fontSize = 27.sp)
                    Spacer(modifier = Modifier.width(4.sdp))
                    Text(text = state.bandWidthUnit, color = Color(0xFF9B9DB1), fontSize = 12.sp)
                }

            }
        }
    }

    @Composable
    fun SniffSuccessNetworkWeak(modifier: Modifier,state: DeviceSniffViewModel.NetworkSniffState){
        Box(modifier = modifier, contentAlignment = Alignment.Center){
            // The weak result uses its own background and image and adds two tip lines above the
            // same value-and-unit row as the strong view.
            Image(painter = painterResource(id = R.drawable.sniff_weak_bg), contentDescription = null, modifier =Modifier.size(472.sdp))
            Image(painter = painterResource(id = R.drawable.sniff_success_network_weak), contentDescription = null, modifier =Modifier.size(380.sdp))
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Text(text = stringResource(id = R.string.sniff_network_sniff_tip5), color = Color(0xFF131033), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(4.sdp))
                Text(text = stringResource(id = R.string.sniff_network_sniff_tip6), color = Color(0xFF131033), fontSize = 12.sp)
                Spacer(modifier = Modifier.height(11.sdp))
                Row(verticalAlignment = Alignment.Bottom){
                    Text(text = state.bandWidth, color = Color(0xFF131033), fontSize = 27.sp)
                    Spacer(modifier = Modifier.width(4.sdp))
                    Text(text = state.bandWidthUnit, color = Color(0xFF9B9DB1), fontSize = 12.sp)
                }
            }
        }
    }

    @Composable
    fun SniffFail(modifier: Modifier = Modifier, error:String = ""){
        Box(modifier = modifier, contentAlignment = Alignment.Center){
            Image(painter = painterResource(id = R.drawable.sniff_fail_bg), contentDescription = null, modifier =Modifier.size(472.sdp))
            Image(painter = painterResource(id = R.drawable.sniff_fail), contentDescription = null, modifier =Modifier.size(380.sdp))
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Text(text = stringResource(id = R.string.sniff_network_sniff_fail_tip1), color = Color(0xFF131033), fontSize = 14.sp)
                Spacer(modifier = Modifier.height(4.sdp))
                // Fall back to the generic failure tip when no error detail is given
                val errorText = if (TextUtils.isEmpty(error)) {
                    stringResource(id = R.string.sniff_network_sniff_fail_tip2)
                } else {
                    error
                }
                // Callers' internal messages, such as "bandWidth is null", pass through unchanged
                // because the text is non-empty.
                Text(text = errorText, color = Color(0xFF131033), fontSize = 12.sp)
                Spacer(modifier = Modifier.height(11.sdp))
            }
        }
    }



}
