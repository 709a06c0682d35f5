/*
 * Robolectric tests of the playback page (VideoPlaybackComposeActivityMR) against a test backend
 * and a simulated camera cloud, reached from an alarm notification, the live page's entries, and
 * the messages tab. Setup signs in, adds an IPC camera under the returned camera-cloud user, then
 * ends the process and signs in again. That second sign-in puts the camera into the backend's
 * device list that the tests read. The shared helpers read the page's view models to wait until a
 * player is playing and to check which alarm or recording it plays.
 */
package com.fenrofen.playback

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.ViewModelProvider
import backend.BackendServer
import backend.devices
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.cinmoore.startBackend
import com.fenberix.main.MainActivity
import com.fenberix.main.mearui.videoplayer.VideoPlaybackComposeActivityMR
import com.fenberix.main.mearui.videoplayer.vm.CardPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.CloudPlayerViewModel
import com.fenberix.main.mearui.videoplayer.vm.PlayButtonStatus
import com.fenberix.main.msg.data.MsgTabViewModel
import com.fenrofen.freshFenrofen
import com.fenrofen.newProcess
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.signInToFenrofen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.time.LocalDate
import kotlinx.coroutines.runBlocking

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenPlaybackTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000062"
    /**
     * The camera-cloud user id from the first sign-in; addCamera needs it as the camera's owner.
     */
    private var user = 0L
    /**
     * The camera-cloud id of the one camera, set in start and used by every test.
     */
    private lateinit var id: String

    @Before
    fun start() {
        // Frames follow the clock: the players' endless loading spinners never let the looper idle otherwise
        ShadowChoreographer.setPaused(true)
        freshFenrofen()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        user = signInToFenrofen(phone, "abc12345")
        // The account's camera (an IPC) reaches the backend's list through the sync at the next sign-in.
        id = FenrofenCloud.get().addCamera(user, "SNPorch", "Porch", 2)
        // Drops MQTT and the SDK's user, so the next sign-in goes through the whole camera-cloud
        // login again.
        newProcess()
        signInToFenrofen(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /**
     * Casts the top activity, so callers first wait until the playback page is on top.
     */
    private val AppDriver.page get() = top as VideoPlaybackComposeActivityMR

    /** Waits for the cloud player to play the alarm the page chose, whose clip the playlist holds; gives the alarm's id. */
    private fun AppDriver.playingAlarm(): Long {
        val events = ViewModelProvider(page)[MsgTabViewModel::class.java]
        val cloud = ViewModelProvider(page)[CloudPlayerViewModel::class.java]
        // The page picks its alarm asynchronously; the alarm is read only once it is set.
        until { events.currentPlayInfoUIState.value != null }
        // The button showing PAUSE with loading over means the cloud player is playing.
        until { cloud.uiState.value.playButtonStatus == PlayButtonStatus.PAUSE && !cloud.uiState.value.playerLoading }
        val alarm = events.currentPlayInfoUIState.value!!.fenroFenMsgObj!!
        // The player writes its playlists as .m3u8 files in the app's external DCIM folder;
        // single() below needs exactly one of them.
        val playlists = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.listFiles { f -> f.name.endsWith(".m3u8") }!!
        // The playlist must hold the chosen alarm's clip URL, which ties the stream that plays to
        // that alarm.
        assertTrue(playlists.map { it.readText() }.single().contains(alarm.videoUrl!!.single().resourceUrl!!))
        return alarm.msgID
    }

    @Test
    fun anAlarmNotificationTapPlaysThatAlarm() {
        // The alarm's JSON; its msgDate is both the notification's id and the message id the page
        // plays.
        val pushed = FenrofenCloud.get().alarm(id, 1)
        FenrofenCloud.get().alarm(id, 1) // a newer alarm, first in the page's list
        val app = AppDriver()
        app.settle()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val msgId = org.json.JSONObject(pushed).getString("msgDate")
        // Sending the older alarm's content intent stands for the user tapping that notification.
        shadowOf(manager).getNotification(msgId.toInt()).contentIntent.send() // the older alarm's
        app.until { app.top is VideoPlaybackComposeActivityMR }
        assertEquals(id, app.page.iotId)
        // The page must play the tapped older alarm, not the newer one that leads its list.
        assertEquals(msgId.toLong(), app.playingAlarm())
    }

    @Test
    fun theLivePagesCloudPlaybackPlaysTheDaysAlarm() {
        val alarm = FenrofenCloud.get().alarm(id, 1)
        val app = AppDriver()
        // The single record synced in start is what the home list would hand the live page.
        val record = backend.devices.devicesOf(phone).single()
        ARouter.getInstance().build("/fenrofenLivePlay/activity").withString("device", record.toJSONString()).navigation()
        app.settle()
        app.tap("Cloud playback")
        app.until { app.top is VideoPlaybackComposeActivityMR }
        assertEquals(org.json.JSONObject(alarm).getString("msgDate").toLong(), app.playingAlarm())
    }

    @Test
    fun theLivePagesSdCardVideoPlaysTheCamerasCardRecordings() {
        FenrofenCloud.get().camera(id).sdCard.sdStatus = 1 // a card, ready
        FenrofenCloud.get().alarm(id, 1) // the camera records both on its card
        FenrofenCloud.get().alarm(id, 1)
        // Logging out and signing in on screen brings the home list, with the camera, up through
        // the login page.
        runBlocking { ARouter.getInstance().navigation(LoginService::class.java).logout() }
        val app = signInOnScreen(phone, "abc12345")
        app.tap("Porch")
        app.tap("SD card video")
        app.until { app.top is VideoPlaybackComposeActivityMR }
        assertEquals(id, app.page.iotId)
        val card = ViewModelProvider(app.page)[CardPlayerViewModel::class.java]
        // Two time parts, one for each of the card's recordings.
        app.until { card.uiState.value.playButtonStatus == PlayButtonStatus.PAUSE && card.uiState.value.timeParts.size == 2 }
        // Reads characters 8–14 of createTime as hour, minute and second; "…123045" gives 12·3600
        // + 30·60 + 45 = 45045.
        val secondOfDay = { t: String -> t.substring(8, 10).toInt() * 3600 + t.substring(10, 12).toInt() * 60 + t.substring(12, 14).toInt() }
        // Start times must follow the alerts in their order.
        assertEquals(FenrofenCloud.get().camera(id).alerts.map { secondOfDay(it.createTime) }, card.uiState.value.timeParts.map { it.startTime })
    }

    @Test
    fun theMessagesTabsSdCardEntryShowsTheDaysWithRecordingsPlaysMutesAndCaptures() {
        FenrofenCloud.get().camera(id).sdCard.sdStatus = 1 // a card, ready
        FenrofenCloud.get().alarm(id, 1) // the camera records it on its card
        val recorded = FenrofenCloud.get().camera(id).alerts.single().showTime
        com.fenberix.core.util.ImageLoadUtil.init(RuntimeEnvironment.getApplication()) // as the start's iot init job does
        val app = AppDriver()
        ARouter.getInstance().build("/main/activity").navigation()
        app.until { app.top is MainActivity && "SNPorch" in app.texts() }
        app.tap("Messages")
        app.tap("SD card")
        app.until { app.top is VideoPlaybackComposeActivityMR }
        val card = ViewModelProvider(app.page)[CardPlayerViewModel::class.java]
        app.until { card.uiState.value.playButtonStatus == PlayButtonStatus.PAUSE && !card.uiState.value.loading }
        assertEquals(recorded, card.uiState.value.currentPlayTimeStrHHMMSS) // plays the recording, from its start

        // A dot under a day marks a day with recordings, so today must get one once the month's
        // days load.
        val today = LocalDate.now()
        card.wrappedOnDateSwitch(today) // the month's days, as the page's date label asks for them
        app.until { card.hasDotUnderLine(today) }
        // Any other day has no dot; the 2nd is used when today is the 1st, so the day checked is
        // never today.
        assertTrue(!card.hasDotUnderLine(today.withDayOfMonth(if (today.dayOfMonth == 1) 2 else 1)))

        app.tapIcon(5) // mute (after back, download, the controls' toggle, capture and record)
        assertTrue(card.uiState.value.bottomBarData.mute)
        // Granted before the capture so saving the picture can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) // the user allows saving
        app.tapIcon(3) // capture
        val inserts = { shadowOf(app.page.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) } }
        // The capture is saved asynchronously, so the test waits for the .jpg insert instead of
        // checking once.
        app.until { inserts().any { it.endsWith(".jpg") } }
    }
}
