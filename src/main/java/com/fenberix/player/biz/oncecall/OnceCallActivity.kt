package com.fenberix.player.biz.oncecall

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * A camera's call (/oncecall/activity, opened from the call push with iotId, deviceId, nickName,
 * timestamp and msgID): the ring screen, then the live call once answered. Unanswered, the ring
 * ends with the missed-call notification.
 */
class OnceCallActivity : AppCompatActivity() {
    private val ringViewModel by viewModels<OnceCallRingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shown over the keyguard, which wakeUpAndUnlock lifts only for a while.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        val iotId = intent.getStringExtra("iotId") ?: ""
        val deviceId = intent.getStringExtra("deviceId") ?: ""
        val nickName = intent.getStringExtra("nickName") ?: ""
        lifecycle.addObserver(ringViewModel.lifeEventObserver)
        setContent {
            var answered by remember { mutableStateOf(false) }
            val timing by ringViewModel.timing.collectAsState()
            if (answered) {
                OnceCallLive(iotId, deviceId)
            } else {
                OnceCallRing(nickName, cancel = { finish() }, confirm = {
                    ringViewModel.stopRing()
                    answered = true
                })
                if (timing) LaunchedEffect(Unit) {
                    ringViewModel.notifyNoOneHeard(nickName, intent.getStringExtra("timestamp") ?: "")
                    finish()
                }
            }
        }
    }
}
