package com.fenberix.main.videoplay

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import androidx.lifecycle.ViewModelProvider
import android.view.ViewGroup
import androidx.core.view.children
import backend.BackendServer
import backend.devices
import cloud.IotCloud
import cloud.addEvent
import com.acme.service.LoginService
import com.acme.service.StorageStatus
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.devicesetting.sub1.SubDeviceSettingsActivity
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.main.videoplay.vm.CardPlayerViewModel
import com.fenberix.main.videoplay.vm.PlayButtonStatus
import com.fenberix.player.playerback.VideoPlayerProxy
import com.fenberix.push.handle.AlarmMsgClickHandler
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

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

    /** The page's event list, whose current event the cloud player plays. */
    val AppDriver.events get() = ViewModelProvider(page, EventTabViewModel.provideFactory())[EventTabViewModel::class.java]

    val AppDriver.player get() = generateSequence(listOf(page.window.decorView)) { views ->
        views.flatMap { (it as? ViewGroup)?.children.orEmpty() }.ifEmpty { null }
    }.flatten().filterIsInstance<VideoPlayerProxy>().first()
}

class PlaybackTest : PlaybackTestBase() {
    @Test
    fun tappingAnEventOfACameraWithCloudStorageInTheMessagesTabPlaysItsCloudRecording() {
        IotCloud.startCloudStorage(iotId)
        val event = IotCloud.addEvent(iotId, type = 1) // recorded for the plan's 15 s
        // The player's loading spinner turns without end: frames come only as the clock moves (from the start: a
        // frame the Choreographer awaits when it is paused never comes).
        ShadowChoreographer.setPaused(true)
        val app = signInOnScreen(phone, "abc12345")
        app.tap("Messages")
        app.tap("Motion detected")
        assertEquals(iotId, app.page.iotId)
        assertEquals(event.eventId, app.page.selectEventId)
        app.until { app.events.currentPlayInfoUIState.value != null }
        assertFalse(app.page.sdcard)
        assertEquals(event.eventId, app.events.currentPlayInfoUIState.value?.eventId)
        app.until { app.player.duration == 15_000L }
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
        app.until { app.events.currentPlayInfoUIState.value != null }
        assertEquals(older.eventId, app.events.currentPlayInfoUIState.value?.eventId)
        app.until { app.player.duration == 17_000L }
        assertTrue(app.texts().toString(), "Porch" in app.texts())
    }
}

/** Opens the page as the ACME live page's SD-card entry does (LivePlayerViewModel.gotoTFPlayer's route and extras). */
fun PlaybackTestBase.openCardPlayback(): Pair<AppDriver, CardPlayerViewModel> {
    logIn(phone, "abc12345")
    // The camera cloud session the live page has opened before its SD-card entry is tapped.
    runBlocking { assertTrue(ARouter.getInstance().navigation(LoginService::class.java).authLogin()) }
    // The player's loading spinner turns without end: frames come only as the clock moves.
    ShadowChoreographer.setPaused(true)
    val app = AppDriver()
    ARouter.getInstance().build("/playcallback/activity").withString("iotId", iotId)
        .withBoolean("needAuth", true).withBoolean("sdcard", true).navigation(RuntimeEnvironment.getApplication())
    app.settle()
    return app to ViewModelProvider(app.page)[CardPlayerViewModel::class.java]
}

class CardPlaybackTest : PlaybackTestBase() {
    @Test
    fun theLivePagesCardEntryPlaysTodaysRecordingsPausesChangesSpeedMutesAndCaptures() {
        val now = System.currentTimeMillis() / 1000
        val dayStart = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
        // The camera's card holds two recordings of today; the page starts a quarter hour ago (else at midnight), which
        // the later one holds (the earlier one, shortly after midnight).
        val later = maxOf(dayStart + 120, now - 20 * 60) to now - 60
        val earlier = maxOf(dayStart, later.first - 600) to later.first - 60
        IotCloud.addCardRecord(iotId, earlier.first, earlier.second)
        IotCloud.addCardRecord(iotId, later.first, later.second)
        val (app, card) = openCardPlayback()
        app.until { card.uiState.value.playButtonStatus == PlayButtonStatus.PAUSE && card.uiState.value.timeParts.size == 2 }
        assertEquals(listOf(earlier, later).map { (it.first - dayStart).toInt() to (it.second - dayStart).toInt() },
            card.uiState.value.timeParts.map { it.startTime to it.endTime })
        // The clock moves three seconds (and the page is drawn after).
        val wait = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); app.settle() }
        val played = { card.uiState.value.currentPlayTimeSeconds }
        val start = played()
        wait()
        assertTrue("${played()} after $start", played() >= start + 2)

        app.tapIcon(2) // the controls' toggle (after back and download) shows the pause button in its place
        app.tapIcon(2)
        assertEquals(PlayButtonStatus.PLAY, card.uiState.value.playButtonStatus)
        val paused = played()
        wait()
        assertEquals(paused, played())
        app.tapIcon(2) // the controls hid meanwhile
        app.tapIcon(2)
        assertEquals(PlayButtonStatus.PAUSE, card.uiState.value.playButtonStatus)

        app.tap("Speed")
        app.tap("4倍")
        assertTrue(app.texts().toString(), "4x" in app.texts())
        val fast = played()
        wait()
        assertTrue("${played()} after $fast", played() >= fast + 10)

        app.tapIcon(5) // mute (after back, download, the controls' toggle, capture and record)
        assertTrue(card.uiState.value.bottomBarData.mute)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        app.tapIcon(3) // capture
        val inserts = { shadowOf(app.page.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) } }
        app.until { inserts().any { it.endsWith(".jpg") } }
    }
}

class CardConcernDialogTest : PlaybackTestBase() {
    @Test
    fun aCardThatNeedsFormattingShowsTheFormatDialogWhichOpensTheCardSettings() {
        IotCloud.reportProperties(iotId, mapOf("StorageStatus" to 2))
        val (app, card) = openCardPlayback()
        app.until { "The SD card needs to be formatted" in app.texts() }
        assertEquals(StorageStatus.UN_FORMAT, card.uiState.value.storageStatus)
        app.tap("Confirm")
        assertTrue("${app.top}", app.top is SubDeviceSettingsActivity)
    }
}
