/*
 * Shows a one-time call: a ringing screen first, then, once answered, a live player page for the
 * calling device, with onHangUp reachable from both screens.
 */
package com.fenrofen.call.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alibaba.fastjson.JSONObject
import com.fenrofen.live.FenrofenLivePlayerViewModel
import com.fenberix.player.biz.oncecall.OnceCallRing

//一次性呼叫页面
@Composable
fun FenrofenOnceCall(deviceName:String, device: JSONObject, onHangUp: () -> Unit, onAnswer: () -> Unit) {

    // Remembered across recompositions, so once answered the live page stays shown; it starts
    // true, so the ringing screen comes first.
    var callingPage by remember { mutableStateOf(true) }
    if (callingPage){
        CallingPage(deviceName,onBack = onHangUp){
            onAnswer()
            // onAnswer runs before the switch to the live page.
            callingPage = false
        }
    }else{
        LivingPage(deviceName, device,onHangUp)
    }
}

//呼叫页面
@Composable
private fun CallingPage(deviceName:String,onBack:()->Unit,onConfirm:()->Unit){
    OnceCallRing(deviceName, cancel = onBack, confirm = onConfirm)
}

//接听直播页面
@Composable
private fun LivingPage(nickname: String, device: JSONObject, onBack: () -> Unit){
    val lvVm = viewModel<FenrofenLivePlayerViewModel>()
    // Set on every recomposition.
    lvVm.playDeviceInfo = device
    FenrofenLivingPage(lvVm, nickname, onBack = onBack)
}
