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

    /** A call over MQTT rings; answering starts the camera's live view; going to the background hangs up. */
    @Test
    fun callRingsIsAnsweredAndHungUpInTheBackground() {
        val app = AppDriver()
        val id = doorbell(app)

        val msgID = FenrofenCloud.get().call(id)
        app.until { app.top is FenrofenOnceCallActivity }
        assertTrue(app.texts().toString(), "Calling you" in app.texts())
        app.tapAfter("Calling you", 1) // answer
        val controller = FenrofenUser.getInstance().controller
        app.until { msgID !in FenrofenCloud.get().camera(id).ringing && controller.isPreviewing }

        val call = app.top!!
        android.app.Instrumentation().callActivityOnStop(call) // the last started activity stops: the app is in the background
        assertTrue(call.isFinishing)
    }
}
