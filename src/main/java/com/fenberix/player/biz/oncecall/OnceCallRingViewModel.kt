/*
 * Plays a ring sound and, alongside it, counts down delayTime before flipping timing to true.
 * LifeObserver drives this from a lifecycle owner: ON_CREATE opens the sound and starts the
 * countdown, ON_RESUME starts playback, ON_STOP pauses it, and ON_DESTROY cancels the countdown,
 * releases the player and detaches the observer. notifyNoOneHeard posts a notification naming the
 * device and, when given, a formatted time.
 */
package com.fenberix.player.biz.oncecall

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import com.fenberix.core.ext.toTime
import com.fenberix.core.extension.string
import com.fenberix.core.notification.showDefaultNotification
import com.fenberix.player.R
import com.fenberix.player.biz.oncecall.player.MediaItem
import com.fenberix.player.biz.oncecall.player.SystemPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

private const val TAG = "OnceCallHold"

class OnceCallRingViewModel(application: Application) : AndroidViewModel(application) {

    private var timingJob: Job? = null

    private val player = SystemPlayer()

    /**
     * Stays false until timingTask finishes; timing exposes it read-only to observers.
     */
    private val viewModelState = MutableStateFlow(false)

    /**
     * 是否倒计时完成
     */
    val timing: StateFlow<Boolean> = viewModelState.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        false
    )

    val lifeEventObserver: LifeObserver = LifeObserver()

    /**
     * Countdown length in milliseconds, 30 000 by default; it is read inside the launched
     * coroutine, so it must be set before the countdown begins.
     */
    var delayTime: Long = DELAY_TIME

    /**
     * Each call overwrites timingJob, so stopRing can cancel only the job stored last.
     */
    fun startTiming() {
        timingJob = viewModelScope.launch {
            timingTask()
        }
    }

    private suspend fun timingTask() {
        withContext(Dispatchers.IO) {
            // Cancelling timingJob during this delay skips the emit, so timing stays false.
            delay(delayTime)
            viewModelState.emit(true)
        }
    }

    fun playRing() {

        // The countdown starts when the sound is opened, not when playback begins on resume.
        startTiming()

        Log.d(TAG, "playRing")

        player.open(
            MediaItem(
                getApplication<Application>().resources.openRawResourceFd(
                    R.raw.once_call_ring
                )
            )
        )
    }

    fun stopRing() {
        Log.d(TAG, "stopRing")
        timingJob?.cancel()
        player.release()
    }

    fun startRing() {
        Log.d(TAG, "startRing")
        player.start()
    }

    fun pauseRing() {
        Log.d(TAG, "pauseRing")
        player.pause()
    }

    fun notifyNoOneHeard(deviceName: String, timestamp: String) {
        Log.d(TAG, "timestamp: $timestamp")
        val app = getApplication<Application>()
        // A timestamp that does not parse leaves time at 0, which also drops the time text from
        // the notification.
        var time = 0L
        try {
            time = timestamp.toLong()
        } catch (e: Exception) {
        }
        // time.toInt() keeps only the low 32 bits of the parsed timestamp, and that value is
        // passed as the notification id.
        showDefaultNotification(
            app, time.toInt(),
            string(R.string.oncecall_no_one_heard),
            "$deviceName ${if (time > 0L) time.toTime() else ""}"
        )
    }

    /**
     * Inner class so it can call the view model's ring methods; events mapped to Unit do nothing.
     */
    inner class LifeObserver : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    playRing()
                }

                Lifecycle.Event.ON_START -> Unit

                Lifecycle.Event.ON_RESUME -> {
                    startRing()
                }

                Lifecycle.Event.ON_PAUSE -> Unit
                Lifecycle.Event.ON_STOP -> {
                    pauseRing()
                }

                Lifecycle.Event.ON_DESTROY -> {
                    stopRing()
                    // Removing itself keeps later events from reaching a released player.
                    source.lifecycle.removeObserver(this)
                }

                Lifecycle.Event.ON_ANY -> Unit
            }
        }
    }
}

const val DELAY_TIME = 30 * 1000L
