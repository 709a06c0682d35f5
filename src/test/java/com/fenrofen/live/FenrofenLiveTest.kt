package com.fenrofen.live

import backend.BackendServer
import backend.devices
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenrofen.freshFenrofen
import com.fenrofen.signInToFenrofen
import com.fenberix.cinmoore.startBackend
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.sdk.FenrofenUser
import android.provider.MediaStore
import com.fenberix.event.DeleteDeviceSuccessEvent
import org.greenrobot.eventbus.EventBus
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.os.SystemClock
import com.fenrofen.live.core.StreamVideoQuality
import java.lang.ref.WeakReference
import java.time.Duration
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import com.fenberix.constant.URLConstant
import com.fenberix.player.core.CapturePreviewActivity
import org.robolectric.RuntimeEnvironment
import com.fenrofen.settings.FenrofenDeviceSettingsActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenLiveTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000006"
    private var user = 0L

    @Before
    fun start() {
        freshFenrofen()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        user = signInToFenrofen(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /**
     * A Fenrofen camera bound to the account: known to the camera cloud under the phone's camera
     * cloud user (the Fenrofen login after the account login signed it in), and in the
     * account's device list with deviceSource "1" and the camera's id as iotId (as the OEM bind
     * records it). Gives the home list's record of it.
     */
    private fun camera(name: String, online: Boolean = true): JSONObject {
        val id = FenrofenCloud.get().addCamera(user, "SN$name", name, 1)
        FenrofenCloud.get().camera(id).online = if (online) 1 else 0
        return backend.devices.bind(phone, "fenrofen", "SN$name", name, "1").apply { put("iotId", id) }
    }

    /** Opens the live view as the home list does for a Fenrofen device (DeviceList). */
    private fun openLive(record: JSONObject): AppDriver {
        val app = AppDriver()
        ARouter.getInstance().build("/fenrofenLivePlay/activity").withString("device", record.toJSONString()).navigation()
        app.settle()
        return app
    }

    @Test
    fun liveConnectsPreviewsAndDrivesTheCamera() {
        val record = camera("Porch")
        val app = openLive(record)
        val controller = FenrofenUser.getInstance().controller
        assertTrue(controller.isConnected && controller.isPreviewing)
        assertTrue(app.texts().toString(), "Porch" in app.texts())
        assertEquals(0, app.top!!.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) // upright, the status bar shows
        val camera = FenrofenCloud.get().camera(record.getString("iotId"))
        val inserts = { shadowOf(app.top!!.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) } }

        app.tap("Speaker")
        assertTrue(controller.isMute)
        app.tap("Talk")
        assertTrue(controller.isTalking)
        app.tap("Record")
        app.tap("Record")
        assertTrue(inserts().toString(), inserts().any { it.endsWith(".mp4") })
        app.tap("Capture")
        assertTrue(inserts().toString(), inserts().any { it.endsWith(".jpg") })

        app.tap("Motion detection")
        app.tap("Sound and light alarm")
        app.tap("Warm light")
        assertEquals(listOf(1, 1, 1), camera.params.run { listOf(motionDetEnable, soundLightEnable, warmLightEnable) })
        app.tap("Sleep")
        assertEquals(1, camera.params.sleepMode)
        assertTrue(!controller.isPreviewing)

        EventBus.getDefault().post(DeleteDeviceSuccessEvent(record.getString("id")))
        app.settle()
        assertTrue(app.top == null)
    }

    /** Touches the window at ([x], [y]) as a finger does ([action]: down, up). */
    private fun touch(app: AppDriver, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        app.top!!.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }

    /** Clicks the element showing [text] through its accessibility action. */
    private fun clickText(app: AppDriver, text: String) {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        val node = all(app.top!!.window.decorView).filterIsInstance<ViewRootForTest>().flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        node.config[SemanticsActions.OnClick].action!!()
        app.settle()
    }

    /** Taps the middle of the video: it shows or hides the player's controls. */
    private fun tapVideo(app: AppDriver) {
        val video = ViewModelProvider(app.top as ComponentActivity)[FenrofenLivePlayerViewModel::class.java].surfaceView
        val at = IntArray(2).also { video.getLocationInWindow(it) }
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) touch(app, action, at[0] + video.width / 2f, at[1] + video.height / 2f)
        app.settle() // the tap counts once no second one follows
    }

    /** Pausing keeps the frame as the cover (uploaded as the device's picture); play resumes; settings, cloud and the capture's preview open. */
    @Test
    fun livePausesWithItsCoverResumesAndOpensItsEntries() {
        val record = camera("Porch")
        val app = openLive(record)
        val controller = FenrofenUser.getInstance().controller

        tapVideo(app)
        app.tapIcon(0) // pause (pause, share, full screen, settings)
        assertTrue(!controller.isPreviewing)
        app.until { backend.devices.devicesOf(phone).single().getString("picUrl") != null }
        app.tapIcon(0) // play
        assertTrue(controller.isPreviewing)

        app.tapIcon(3) // settings
        assertEquals(record.getString("id"), (app.top as FenrofenDeviceSettingsActivity).intent.getStringExtra("deviceId"))
        app.back()
        app.tap("Cloud storage is not active") // an H5 page: out of the app's https domains (the test's server), the browser shows it
        val cloud = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.data!!
        assertEquals(listOf("cloudstorage", record.getString("id")), listOf(cloud.getQueryParameter("type"), cloud.getQueryParameter("deviceId")))

        app.tap("Capture")
        app.tapIcon(4) // the capture's preview (pause, share, full screen, settings, preview)
        assertTrue("${app.top}", (app.top as? CapturePreviewActivity)?.uri?.startsWith("content:") == true)
    }

    /** Held sideways: the quality menu switches the stream; the move pad turns the camera's head while pressed. */
    @Test
    @Config(qualifiers = "+land")
    fun sidewaysTheQualitySwitchesAndTheCameraTurns() {
        val record = camera("Porch")
        FenrofenCloud.get().camera(record.getString("iotId")).caps.ptr = 1
        val app = openLive(record)
        val controller = FenrofenUser.getInstance().controller
        tapVideo(app)
        app.tap("HD")
        // The list opens above the menu, here at the top (the landscape layout's constraints are empty):
        // out of the window, it is clicked as accessibility services do
        clickText(app, "SD")
        assertEquals(StreamVideoQuality.SD.index, controller.videoId)

        app.tap("Move") // the pad, 380 sdp (570 px) wide, in the top left corner: its lower part turns the head down
        touch(app, MotionEvent.ACTION_DOWN, 285f, 480f)
        app.settle()
        assertEquals(FenrofenLivePlayerViewModel.PTZControllDirection.BOTTOM.ordinal, controller.ptzDirection)
        touch(app, MotionEvent.ACTION_UP, 285f, 480f)
        app.settle()
        assertEquals(-1, controller.ptzDirection)
        touch(app, MotionEvent.ACTION_DOWN, 285f, 285f) // the pad's centre
        touch(app, MotionEvent.ACTION_UP, 285f, 285f)
        Thread.sleep(500) // the head stays still after the release
        assertEquals(-1, controller.ptzDirection)
        touch(app, MotionEvent.ACTION_DOWN, 285f, 480f) // held while the phone turns upright
        RuntimeEnvironment.setQualifiers("+port")
        app.top!!.recreate()
        app.settle()
        Thread.sleep(500)
        assertEquals(-1, controller.ptzDirection)
    }

    /** Turned sideways, the page is made anew: it plays again, and the page it replaced is let go. */
    @Test
    fun turnedSidewaysTheLivePlaysAgainAndLetsTheOldPageGo() {
        val app = openLive(camera("Porch"))
        val old = WeakReference(app.top)
        RuntimeEnvironment.setQualifiers("+land")
        app.top!!.recreate()
        app.settle()
        assertTrue(FenrofenUser.getInstance().controller.isPreviewing)
        repeat(5) { System.gc(); Thread.sleep(50) }
        assertEquals(null, old.get())
    }

    @Test
    fun anOfflineCameraShowsTheError() {
        val record = camera("Shed", online = false)
        val app = openLive(record)
        assertTrue(app.texts().toString(), "The device is offline" in app.texts())
        assertTrue(!FenrofenUser.getInstance().controller.isPreviewing)
        app.tap("How to fix it")
        assertEquals(URLConstant.DEVICE_FAQ, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

    }
}
