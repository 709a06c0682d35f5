/*
 * Shows a lock-screen call screen for one device call and lets the user answer or hang up within
 * 30 seconds of the timestamp in the launch intent. ARouter fills the call fields from the intent
 * before anything reads them. The cached device info goes to the Compose screen, and the remaining
 * ring time goes to the ring view model. A hang-up button, the app going to the background, a
 * failed answer or the ring view model's timing flow each send a hang-up to the device service and
 * close the activity.
 */
package com.fenrofen.call

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.acme.service.CacheService
import com.acme.service.exts.service
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenrofen.call.screen.FenrofenOnceCall
import com.fenrofen.service.FenrofenDeviceService
import com.fenberix.core.ext.safeToInt
import com.fenberix.core.ext.safeToLong
import com.fenberix.core.extension.string
import com.fenberix.core.notification.cancelNotification
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.Toasts
import com.fenberix.core.util.ProcessUILifecycle
import com.fenberix.event.ProcessEvent
import com.fenberix.lib.Logger
import com.fenberix.player.R
import com.fenberix.player.biz.oncecall.OnceCallRingViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FenrofenOnceCallActivity : AppCompatActivity() {


    @Autowired(name = "nickName")
    lateinit var deviceName: String

    @Autowired
    lateinit var iotId: String

    @Autowired
    lateinit var msgID: String

    @Autowired
    lateinit var deviceId: String

    @Autowired(name = "timestamp")
    lateinit var timeStamp: String

    private val ringViewModel by viewModels<OnceCallRingViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is registered before the early timeout return; onDestroy unregisters it, so the
        // early finish path also stays balanced.
        EventBus.getDefault().register(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        // This must run before any read of the lateinit fields, or reading them throws
        // UninitializedPropertyAccessException.
        ARouter.getInstance().inject(this)
        val cacheService = service(CacheService::class.java)
        // With no cache service or no cached entry, the screen gets an empty JSON object instead
        // of null.
        val deviceInfo = cacheService?.getDeviceInfo(deviceId) ?: JSONObject()
        val tStamp = timeStamp
        Logger.d( "OnceCallHold", "timeStamp: $tStamp")
        val timeL = tStamp.safeToLong()
        val elapsedTime = System.currentTimeMillis() - timeL
        // For example, a timestamp 12 s old gives elapsed 12000, which is below 30000, so the call
        // continues with delayTime 18000.
        if (elapsedTime >= 30000L) {
            Toasts.showToast(string(R.string.oncecall_time_out))
            goMainOrExit()
            return
        }

        // The same timestamp string, read as an Int, is used as the id of the notification that is
        // cancelled.
        val notifiId = tStamp.safeToInt()
        cancelNotification(notifiId)
        ringViewModel.delayTime = 30000L - elapsedTime

        setContent {
            AcmeStatusBar(false, Color.Black, false, Color.Black, false) {
                // The answer callback stops the ringing before it sends the answer request.
                FenrofenOnceCall(deviceName, deviceInfo, { doHundup() }, {
                    ringViewModel.stopRing()
                    answer()
                })
            }
        }
        ringSetUp()
    }

    private fun doHundup() {
        handup()
        finish()
    }

    @Subscribe
    fun onProcessEvent(processEvent: ProcessEvent) {
        Logger.d("OnceCallHold", "background: ${processEvent.background}")
        // Only a move to the background ends the call; other process events are only logged.
        if (processEvent.background) {
            Toasts.showToast(string(R.string.the_call_has_ended))
            doHundup()
        }
    }

    private fun handup() {
        // GlobalScope keeps the request alive after finish() cancels lifecycleScope, which
        // doHundup triggers right after this call.
        GlobalScope.launch {
            FenrofenDeviceService.holdUpBell(iotId)
        }
    }

    private fun answer() {
        lifecycleScope.launch {
            val mid = msgID
            val result = FenrofenDeviceService.answerBell(iotId, mid)
            // On success nothing more happens here and the call screen stays open.
            result.onFailure {
                Toasts.showToast(string(R.string.oncecall_calling_error))
                doHundup()
            }
        }
    }

    private fun ringSetUp() {
        lifecycle.addObserver(ringViewModel.lifeEventObserver)
        lifecycleScope.launch {
            // Collection starts at CREATED and runs until the activity is destroyed, so a timeout
            // fires even while the activity is stopped.
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                launch {
                    ringViewModel.timing.collect { timing ->
                        if (timing) {
                            Toasts.showToast(string(R.string.oncecall_no_one_listening))
                            ringViewModel.notifyNoOneHeard(deviceName, timeStamp)
                            handup()
                            goMainOrExit()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val data = intent?.getStringExtra("nickName")
        val timestamp = intent?.getStringExtra("timestamp").safeToLong()
        Logger.info("OnceCallHold onNewIntent: name:${data}, time:${timestamp}")
        // A repeat intent never replaces the shown call; it only produces a toast, and the stored
        // fields stay unchanged.
        if (callFinish(timestamp)) {
            Toasts.showToast(string(R.string.oncecall_time_out))
        } else {
            // The busy toast appears only when both the name and the timestamp differ from the
            // current call.
            if (data != deviceName && timestamp.toString() != timeStamp) {
                Toasts.showToast(string(R.string.live_play_intercom_existed))
            }
        }
    }

    private fun callFinish(timestamp: Long): Boolean {
        return System.currentTimeMillis() - timestamp >= 30000L
    }

    private fun goMainOrExit() {
        val mainExists = ProcessUILifecycle.getInstance().mainExists()
        Logger.d("FenrofenCalling","main exits: $mainExists")
        // A new main screen is opened only when none exists; finish() runs in both cases.
        if (!mainExists) {
            //while mainactivity doesn't exits ,start mainactivity after hangup
            ARouter.getInstance().build("/main/activity").navigation()
        }
        finish()
    }
}

const val FENROFEN_ONCE_TAG = "FenrofenCalling"
