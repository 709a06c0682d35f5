package com.fenberix.main.videoplay

import androidx.lifecycle.ViewModelProvider
import android.view.ViewGroup
import androidx.core.view.children
import backend.BackendServer
import backend.devices
import cloud.IotCloud
import cloud.addEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.videoplay.vm.PlayPageViewModel
import com.fenberix.player.playerback.VideoPlayerProxy
import com.fenberix.push.handle.AlarmMsgClickHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer

/** Each entry runs in a JVM of its own (pages of one test went on drawing into the next). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
abstract class PlaybackTestBase {
    lateinit var backend: BackendServer
    val phone = "13800000007"
    lateinit var iotId: String

    @Before
    fun start() {
        IotCloud.reset()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        iotId = IotCloud.addDevice("pk1", "dn1").iotId
        backend.devices.bind(phone, "pk1", "dn1", nickName = "Porch")
    }

    @After
    fun stop() = backend.stop()

    val AppDriver.page get() = top as VideoPlayCallbackComposeActivityPreroll
}

class PlaybackTest : PlaybackTestBase() {
    @Test
    fun tappingAnEventInTheMessagesTabOpensItsPlayback() {
        val event = IotCloud.addEvent(iotId, type = 1, recorded = true)
        val app = signInOnScreen(phone, "abc12345")
        app.tap("Messages")
        app.tap(app.texts().first { "Motion" in it })
        assertTrue("${app.top}", app.top is VideoPlayCallbackComposeActivityPreroll)
        assertEquals(iotId, app.page.iotId)
        assertEquals(event.eventId, app.page.selectEventId)
    }
}

class AlarmPlaybackTest : PlaybackTestBase() {
    @Test
    fun anAlarmPushPlaysThatEventsRecording() {
        val now = System.currentTimeMillis()
        val older = IotCloud.addEvent(iotId, type = 3, time = now - 60_000, recorded = true, recordSeconds = 17)
        IotCloud.addEvent(iotId, type = 1, time = now - 30_000, recorded = true, recordSeconds = 12)
        logIn(phone, "abc12345")
        // The player's loading spinner turns without end: frames come only as the clock moves.
        ShadowChoreographer.setPaused(true)
        val app = AppDriver()
        AlarmMsgClickHandler().handle(mapOf("eventId" to older.customEventId, "iotId" to iotId, "type" to "1"), false)
        app.settle()
        assertEquals(iotId, app.page.iotId)
        assertEquals(older.customEventId, app.page.noticeAcmeEventId)
        // The page asks for the day's events, picks the pushed one and plays its recording (17 s; the other is 12 s).
        val events = ViewModelProvider(app.page, EventTabViewModel.provideFactory())[EventTabViewModel::class.java]
        app.until { events.currentPlayInfoUIState.value != null }
        assertEquals(older.eventId, events.currentPlayInfoUIState.value?.eventId)
        val player = generateSequence(listOf(app.page.window.decorView)) { views ->
            views.flatMap { (it as? ViewGroup)?.children.orEmpty() }.ifEmpty { null }
        }.flatten().filterIsInstance<VideoPlayerProxy>().first()
        app.until { player.duration == 17_000L }
        assertTrue(app.texts().toString(), "Porch" in app.texts())
    }
}

class CardPlaybackTest : PlaybackTestBase() {
    @Test
    fun theLivePagesCardEntryOpensSdCardPlaybackWhichReportsAnUnreadableCard() {
        logIn(phone, "abc12345")
        val app = AppDriver()
        // LivePlayerViewModel.gotoTFPlayer's route and extras
        ARouter.getInstance().build("/playcallback/activity").withString("iotId", iotId)
            .withBoolean("needAuth", true).withBoolean("sdcard", true).navigation(RuntimeEnvironment.getApplication())
        repeat(10) { app.settle() }
        val pageVm = ViewModelProvider(app.page)[PlayPageViewModel::class.java]
        assertTrue(pageVm.uiState.value.showCardPlay)
        // The card player reads the card through the camera's device controller; with none for this camera the
        // card's state is unknown and playback reports its failure with a retry.
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Playback failed", "Retry")))
    }
}
