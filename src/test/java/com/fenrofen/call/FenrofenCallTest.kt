package com.fenrofen.call

import backend.BackendServer
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.startBackend
import com.fenberix.main.MainActivity
import com.fenrofen.freshFenrofen
import com.fenrofen.newProcess
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.signInToFenrofen
import android.app.KeyguardManager
import android.os.Looper
import android.os.PowerManager
import android.provider.MediaStore
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenCallTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000071"

    @Before
    fun start() {
        freshFenrofen()
        // The ring tone, longer than the test: the looping shadow player re-posts its end twice per loop, without bound
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        // Frames come as the clock moves, not at once: else the ring's endless pulse, each frame moving
        // the clock to the next, keeps the looper from ever being idle
        ShadowChoreographer.setPaused(true)
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /** The doorbell camera in the home list (synced at sign-in), the main page open; gives its id. */
    private fun doorbell(app: AppDriver): String {
        val user = signInToFenrofen(phone, "abc12345")
        val id = FenrofenCloud.get().addCamera(user, "ABCD0071", "Door", 3)
        newProcess()
        signInToFenrofen(phone, "abc12345")
        ARouter.getInstance().build("/main/activity").navigation()
        app.until { app.top is MainActivity && "ABCD0071" in app.texts() }
        return id
    }

    /** A call over MQTT rings and is answered: the camera's live view starts; gives the camera's controller. */
    private fun answer(app: AppDriver, id: String): com.fenrofen.sdk.FenrofenDeviceController {
        val msgID = FenrofenCloud.get().call(id)
        app.until { app.top is FenrofenOnceCallActivity }
        assertTrue(app.texts().toString(), "Calling you" in app.texts())
        app.tapAfter("Calling you", 1) // answer
        val controller = FenrofenUser.getInstance().controller
        app.until { msgID !in FenrofenCloud.get().camera(id).ringing && controller.isPreviewing }
        return controller
    }

    /**
     * The answered call's live page records, mutes and captures; its hang-up closes it. A second call,
     * answered, is hung up when the app goes to the background.
     */
    @Test
    fun callRingsIsAnsweredDrivenAndHungUp() {
        val app = AppDriver()
        val id = doorbell(app)
        val controller = answer(app, id)
        val inserts = { shadowOf(app.top!!.contentResolver).insertStatements.map { it.contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) } }

        app.tapIcon(0) // record (record, capture, sound, hang up)
        assertTrue(app.texts().toString(), "Recording" in app.texts())
        app.tapIcon(0)
        assertTrue(inserts().toString(), inserts().any { it.endsWith(".mp4") })
        app.tapIcon(2)
        assertTrue(controller.isMute)
        app.tapIcon(1)
        assertTrue(app.texts().toString(), "Photo saved to the album" in app.texts())
        assertTrue(inserts().toString(), inserts().any { it.endsWith(".jpg") })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the capture's preview goes
        app.tapIcon(3) // hang up
        assertTrue("${app.top}", app.top is MainActivity)
        assertTrue(!controller.isPreviewing)

        answer(app, id)
        val call = app.top!!
        android.app.Instrumentation().callActivityOnStop(call) // the last started activity stops: the app is in the background
        assertTrue(call.isFinishing)

        // A third call finds the phone locked: the screen lights without the keyguard for a while, then the keyguard is back
        shadowOf(call.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        FenrofenCloud.get().call(id)
        val keyguard = shadowOf(call.getSystemService(KeyguardManager::class.java).newKeyguardLock("test"))
        repeat(50) { if (keyguard.isEnabled) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) } }
        assertTrue(!keyguard.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(keyguard.isEnabled)
    }
}
