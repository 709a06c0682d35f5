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

    @Test
    fun anOfflineCameraShowsTheError() {
        val record = camera("Shed", online = false)
        val app = openLive(record)
        assertTrue(app.texts().toString(), "The device is offline" in app.texts())
        assertTrue(!FenrofenUser.getInstance().controller.isPreviewing)

    }
}
