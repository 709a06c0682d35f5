/*
 * Tests the live player page by driving its UI. Each test resets the simulated cloud, starts a
 * backend, creates one account and signs it in, in that order. `openLive` then binds a device and
 * routes to the page with the device record as JSON, and returns the page's view model. Tests tap
 * through the page and check the model's player state, the visible texts, toasts and the device
 * properties held by the simulated cloud. The `state` and `cloud` helpers keep those reads short.
 */
package com.fenberix.player

import android.Manifest
import android.content.pm.ActivityInfo
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.ViewModelProvider
import com.aliyun.iotx.linkvisual.media.liveintercom.LVLiveIntercom
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.aliyun.iotx.linkvisual.media.audio.AudioParams
import java.io.File
import backend.BackendServer
import backend.devices
import cloud.IotCloud
import com.alibaba.android.arouter.launcher.ARouter
import com.acme.service.LoginService
import kotlinx.coroutines.runBlocking
import com.alibaba.fastjson.JSON
import com.aliyun.iotx.linkvisual.media.player.bean.LVPlayerState
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.player.biz.live.LivePlayerActivity
import com.fenberix.player.core.CapturePreviewActivity
import com.fenberix.player.biz.live.LivePlayerViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The qualifiers fix the screen size and density for every test in the class. The landscape test
 * later adds `+land` on top of them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LivePlayerTest {
    /**
     * Created in `start` and stopped in `stop`, so each test gets its own backend.
     */
    private lateinit var backend: BackendServer
    /**
     * The same number names the account, signs in and owns the bound devices, so these calls must
     * agree on it.
     */
    private val phone = "13800000003"

    @Before
    fun start() {
        // `IotCloud` is reached statically, so it is reset first. Otherwise devices and properties
        // added by one test could reach the next.
        IotCloud.reset()
        backend = startBackend()
        // The account has to exist on the backend before `logIn` can sign in with it.
        backend.existingAccount(phone, "abc12345")
        logIn(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /** Opens the live page as the home list's device item does: the device record as JSON under "device". */
    private fun openLive(online: Boolean = true): Pair<AppDriver, LivePlayerViewModel> {
        // The `online` flag is what separates the offline-error test from the others, which all
        // play.
        IotCloud.addDevice("pk1", "dn1", online)
        // The record returned by `bind` is the same object serialized into the route's `device`
        // extra below.
        val record = backend.devices.bind(phone, "pk1", "dn1", nickName = "Porch")
        val app = AppDriver()
        ARouter.getInstance().build("/livePlayer/activity").withString("device", JSON.toJSONString(record))
            .navigation(RuntimeEnvironment.getApplication())
        app.settle()
        // A `ViewModelProvider` on the activity returns the instance that activity already holds,
        // so the test sees the page's own model rather than a new one.
        return app to ViewModelProvider(app.top as LivePlayerActivity)[LivePlayerViewModel::class.java]
    }

    /**
     * Read from the string resource so the assertion follows whatever the help text says.
     */
    private val HELP = RuntimeEnvironment.getApplication().getString(com.fenberix.core.R.string.live_offline_solve_problem)

    /**
     * Shortcut through the model's player wrapper to the underlying player's state.
     */
    private val LivePlayerViewModel.state get() = livePlayerImpl.livePlayer.playerState

    @Test
    fun livePlaysPausesAndMutes() {
        val (app, model) = openLive()
        // Before playing, the page shows only the device's nickname.
        assertEquals(listOf("Porch"), app.texts())
        app.tapIcon(0) // the play button on the paused picture
        // The tap alone brings the player to READY; no settle is needed between them.
        assertEquals(LVPlayerState.STATE_READY, model.state)
        assertTrue(app.texts().containsAll(listOf("Record", "Speaker", "Talk", "More")))

        app.tap("Speaker")
        // "Speaker" toggles mute on the underlying player rather than changing a label.
        assertTrue(model.livePlayerImpl.livePlayer.isMute)

        // Stopping through the model, not the UI, must also hide the talk control once the player
        // is idle.
        model.switchLive(false)
        app.settle()
        assertEquals(LVPlayerState.STATE_IDLE, model.state)
        assertFalse("Talk" in app.texts())
        app.tapIcon(0)
        assertEquals(LVPlayerState.STATE_READY, model.state)
    }

    @Test
    fun anOfflineCameraShowsTheErrorAndItsHelp() {
        val (app, model) = openLive(online = false)
        app.tapIcon(0)
        // Against an offline device the player never leaves IDLE, but the error texts only appear
        // after the background status check.
        assertEquals(LVPlayerState.STATE_IDLE, model.state)
        Thread.sleep(1500) // the error path asks the cloud for the device's status in the background
        app.settle()
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("The camera is offline", "Retry", HELP)))

        // With the device back online, "Retry" alone must bring the player to READY.
        IotCloud.setOnline(IotCloud.find("pk1", "dn1")!!.iotId, true)
        app.tap("Retry")
        assertEquals(LVPlayerState.STATE_READY, model.state)
    }

    @Test
    fun talkStartsAndStopsAndOneCameraTakesOneTalk() {
        // The microphone permission is granted before the page opens, so "Talk" can start at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val (app, _) = openLive()
        app.tapIcon(0)
        val iotId = IotCloud.find("pk1", "dn1")!!.iotId
        app.tap("Talk")
        // `talkingTo` returns the intercom holding the camera. The `!!` fails the test if tapping
        // "Talk" started none.
        val talk = LVLiveIntercom.talkingTo(iotId)!!
        assertTrue("Talking" in app.texts())
        // While talking, the button reads "Talking", and tapping it ends the talk.
        app.tap("Talking")
        assertEquals(null, LVLiveIntercom.talkingTo(iotId))
        assertTrue("Talk" in app.texts())

        // Another phone talks to the camera: this one is refused.
        val other = LVLiveIntercom(RuntimeEnvironment.getApplication(), AudioParams.AUDIOPARAM_MONO_16K_AAC_LC)
        // A second intercom takes the camera outside the page, so the page's own tap finds it
        // busy.
        other.start(iotId)
        app.settle()
        app.tap("Talk")
        // The other intercom keeps the camera, and the page's earlier intercom is not revived by
        // the refused tap.
        assertEquals(other, LVLiveIntercom.talkingTo(iotId))
        assertEquals("Someone else is talking to this camera", ShadowToast.getTextOfLatestToast())
        assertTrue("Talk" in app.texts())
        assertFalse(talk.isTalking)
    }

    @Test
    fun recordSavesAFileAndCaptureOpensItsPreview() {
        // Storage permission covers both the capture and the recording saved below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val (app, model) = openLive()
        app.tapIcon(0)
        app.tap("More")
        app.tap("Capture")
        assertTrue("Photo saved to the album" in app.texts())
        // The capture's URI is taken from the model before leaving for the preview, to compare
        // with what the preview opens.
        val uri = model.captureUri!!
        app.tapIcon(1) // the preview of the capture
        assertEquals(uri, (app.top as CapturePreviewActivity).uri)
        app.back()
        assertTrue(app.top is LivePlayerActivity)
        app.tapIcon(0) // leaving the page paused the live view

        app.tap("Record")
        assertTrue(model.recording.value)
        // The path exists only while recording, so it is read between the two taps.
        val file = File(model.recordingPath!!)
        app.tap("Record")
        assertFalse(model.recording.value)
        // the recording goes to the album
        val saved = shadowOf(app.top!!.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) }
        assertTrue(saved.toString(), file.name in saved)
    }

    /**
     * Reads a property from the simulated device rather than from the page's copy.
     */
    private fun cloud(name: String) = IotCloud.find("pk1", "dn1")!!.property(name)

    @Test
    fun portraitMenusSwitchAlarmRingAndWarmLight() {
        val (app, model) = openLive()
        app.tapIcon(0)
        app.tap("More")
        app.tap("Alarm ring")
        assertTrue("Alarm ring on" in app.texts())
        app.tap("OK")
        // After "OK", the cloud holds the number 1 while the page's own properties hold the string
        // "1".
        assertEquals(1, cloud("AlarmRingSwitch"))
        assertEquals("1", model.deviceProperties.value.getJSONObject("AlarmRingSwitch").getString("value"))

        app.tap("Warm light")
        assertEquals(1, cloud("WarmLightSwitch"))
        // On a nearly empty battery the light is refused.
        model.deviceProperties.value.getJSONObject("RemainingBattery")["value"] = 3
        app.tap("Warm light") // turns it off: always allowed
        assertEquals(0, cloud("WarmLightSwitch"))
        app.tap("Warm light")
        assertEquals("Battery low: warm light unavailable", ShadowToast.getTextOfLatestToast())
        // A refused switch leaves the cloud value unchanged.
        assertEquals(0, cloud("WarmLightSwitch"))
        // A camera gone offline refuses the change: the switch goes back off.
        model.deviceProperties.value.getJSONObject("RemainingBattery")["value"] = 80
        // The battery is restored first, so the only reason left to refuse is the device being
        // offline.
        IotCloud.setOnline(IotCloud.find("pk1", "dn1")!!.iotId, false)
        app.tap("Warm light")
        // The switch is expected to return to "0" some time after the refused write, so the test
        // waits rather than asserting at once.
        app.until { model.deviceProperties.value.getJSONObject("WarmLightSwitch").getString("value") == "0" }
    }

    @Test
    fun liveStopsByItselfAfterItsCountDown() {
        val (app, model) = openLive()
        app.tapIcon(0)
        assertEquals(LVPlayerState.STATE_READY, model.state)
        // Advancing the main looper 121 s reaches the warning. The further 11 s, 132 s in all,
        // reaches the automatic stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121))
        app.settle()
        assertTrue(app.texts().toString(), "Live view stops soon to save power" in app.texts())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        app.settle()
        assertEquals(LVPlayerState.STATE_IDLE, model.state)
    }

    @Test
    fun thePowerButtonAsksThenPutsTheCameraToSleep() {
        // The camera cloud session the home list's first cloud call opens (the page's own calls to the camera need it).
        runBlocking { assertTrue(ARouter.getInstance().navigation(LoginService::class.java).authLogin()) }
        val (app, model) = openLive()
        app.tapIcon(5) // the power button of the paused picture's menu (drawn above the others, listed last)
        assertTrue(app.texts().toString(), "Turn the camera off?" in app.texts())
        app.tap("Turn off")
        repeat(50) { if ("The camera is off" !in app.texts()) { Thread.sleep(100); app.settle() } } // the camera answers in the background
        // The sleep switch is checked on the simulated device, and the player must be idle
        // afterwards.
        assertEquals(1, cloud("DeviceSleepSwitch"))
        assertTrue(app.texts().toString(), "The camera is off" in app.texts())
        assertEquals(LVPlayerState.STATE_IDLE, model.state)
    }

    @Test
    fun landscapeMenusSwitchTheStreamQualityAndAutoQuality() {
        val (app, model) = openLive()
        app.tapIcon(0)
        app.tapIcon(3) // full screen
        // The page only requests landscape; the activity is not turned until the test recreates
        // it.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.top!!.requestedOrientation)
        // The screen turns as the page asked: the activity is made anew in landscape.
        RuntimeEnvironment.setQualifiers("+land")
        // Recreating with the new qualifiers mimics the system rebuilding the page in landscape.
        // The view model survives, so `model` stays valid.
        app.top!!.recreate()
        app.settle()
        app.tapIcon(0) // turning paused the live view
        assertEquals(LVPlayerState.STATE_READY, model.state)

        app.tap("HD") // the current quality, above "Quality"
        app.tap("SD")
        // The quality change reaches the cloud in the background, so the test waits for it.
        app.until { cloud("StreamVideoQuality") == 4 }
        model.switchShowPlayerPopup(true) // as a tap on the picture does: the menus hid meanwhile
        app.tap("SD")
        app.tap("Auto")
        app.until { cloud("StreamVideoQuality") == 3 }
    }
}
