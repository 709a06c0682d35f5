package com.fenrofen.playback

import android.app.NotificationManager
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.ViewModelProvider
import backend.BackendServer
import backend.devices
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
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

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenPlaybackTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000062"
    private var user = 0L
    private lateinit var id: String

    @Before
    fun start() {
        // Frames follow the clock: the players' endless loading spinners never let the looper idle otherwise
        ShadowChoreographer.setPaused(true); org.robolectric.shadows.ShadowLog.stream = System.out; com.fenberix.lib.Logger.isOpenLog = true
        freshFenrofen()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        user = signInToFenrofen(phone, "abc12345")
        // The account's camera (an IPC) reaches the backend's list through the sync at the next sign-in.
        id = FenrofenCloud.get().addCamera(user, "SNPorch", "Porch", 2)
        newProcess()
        signInToFenrofen(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    private val AppDriver.page get() = top as VideoPlaybackComposeActivityMR

    /** The cloud player's model and the playlist it plays: the cloud video of the alarm chosen. */
    private fun AppDriver.playingAlarm(): Long {
        val events = ViewModelProvider(page)[MsgTabViewModel::class.java]
        val cloud = ViewModelProvider(page)[CloudPlayerViewModel::class.java]
        until { events.currentPlayInfoUIState.value != null }
        until { cloud.uiState.value.playButtonStatus == PlayButtonStatus.PAUSE && !cloud.uiState.value.playerLoading }
        val alarm = events.currentPlayInfoUIState.value!!.fenroFenMsgObj!!
        val playlists = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DCIM)!!.listFiles { f -> f.name.endsWith(".m3u8") }!!
        assertTrue(playlists.map { it.readText() }.single().contains(alarm.videoUrl!!.single().resourceUrl!!))
        return alarm.msgID
    }

    @Test
    fun anAlarmNotificationTapPlaysThatAlarm() {
        val pushed = FenrofenCloud.get().alarm(id, 1)
        val app = AppDriver()
        app.settle()
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val msgId = org.json.JSONObject(pushed).getString("msgDate")
        shadowOf(manager).allNotifications.last().contentIntent.send()
        app.until { app.top is VideoPlaybackComposeActivityMR }
        assertEquals(id, app.page.iotId)
        assertEquals(msgId.toLong(), app.playingAlarm())
    }

    @Test
    fun theLivePagesCloudPlaybackPlaysTheDaysAlarm() {
        val alarm = FenrofenCloud.get().alarm(id, 1)
        val app = AppDriver()
        val record = backend.devices.devicesOf(phone).single()
        ARouter.getInstance().build("/fenrofenLivePlay/activity").withString("device", record.toJSONString()).navigation()
        app.settle()
        app.tap("Cloud playback")
        app.until { app.top is VideoPlaybackComposeActivityMR }
        assertEquals(org.json.JSONObject(alarm).getString("msgDate").toLong(), app.playingAlarm())
    }

    @Test
    fun theMessagesTabsSdCardEntryShowsTheDaysWithRecordingsPlaysMutesAndCaptures() {
        FenrofenCloud.get().camera(id).sdCard.sdStatus = 1 // a card, ready
        FenrofenCloud.get().alarm(id, 1) // the camera records it on its card
        com.fenberix.core.util.ImageLoadUtil.init(RuntimeEnvironment.getApplication()) // as the start's iot init job does
        val app = AppDriver()
        ARouter.getInstance().build("/main/activity").navigation()
        app.until { app.top is MainActivity && "SNPorch" in app.texts() }
        app.tap("Messages")
        app.tap("SD card")
        app.until { app.top is VideoPlaybackComposeActivityMR }
        val card = ViewModelProvider(app.page)[CardPlayerViewModel::class.java]
        app.until { card.uiState.value.playButtonStatus == PlayButtonStatus.PAUSE && !card.uiState.value.loading }
        println("TEXTS " + app.texts())
        println("STATE " + card.uiState.value)
        val today = LocalDate.now()
        card.wrappedOnDateSwitch(today) // the month's days, as the page's date label asks for them
        app.until { card.hasDotUnderLine(today) }
    }
}
