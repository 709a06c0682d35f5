package com.fenrofen.settings

import backend.BackendServer
import backend.devices
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.api.oem.OEMApi
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.core.util.ImageLoadUtil
import com.fenrofen.freshFenrofen
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.sdk.FenrofenUser
import kotlinx.coroutines.runBlocking
import network.AcmeGateWay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class FenrofenSettingsTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000061"
    private val friend = "13800000062"
    private lateinit var camera: FenrofenCloud.Camera
    private lateinit var deviceId: String

    @Before
    fun start() {
        freshFenrofen()
        backend = startBackend()
        backend.existingAccount(friend, "abc12345")
        backend.existingAccount(phone, "abc12345")
        signIn(friend) // known to the camera cloud, so it can be invited
        signIn(phone)
        // The camera as its bind leaves it: in the camera cloud, and bound on the backend (OEM bind).
        val iotId = FenrofenCloud.get().addCamera(FenrofenUser.getInstance().userInfo.userID, "SN0061", "Porch", 7)
        camera = FenrofenCloud.get().camera(iotId)
        camera.params.firmwareCode = "fw-T7-1.0.0"
        camera.params.wifiName = "Home"
        camera.params.mac = "00:11:22:33:44:55"
        camera.params.ip = "192.168.1.20"
        deviceId = bound("SN0061", iotId)
    }

    /** Binds the camera on the backend as its bind does (OEM bind); gives its device id there. */
    private fun bound(sn: String, iotId: String) =
        runBlocking { AcmeGateWay.net(OEMApi::class.java).bindDevice(sn, iotId, "1", null, null) }.data.getString("deviceId")

    @After
    fun stop() = backend.stop()

    /** Signs [account] in (after signing out whoever is signed in), as the login page does. */
    private fun signIn(account: String) {
        if (FenrofenUser.getInstance().isLogin) {
            runBlocking { ARouter.getInstance().navigation(LoginService::class.java).logout() }
            AppDriver().until { !FenrofenUser.getInstance().isLogin }
        }
        logIn(account, "abc12345")
        AppDriver().until { FenrofenUser.getInstance().userInfo?.userAccount == account && FenrofenCloud.get().isMqttConnected }
    }

    /** Opens the settings as the home list's entries do (DeviceList: settings, or share with route "share"). */
    private fun open(route: String? = null, iotId: String = camera.deviceID, id: String = deviceId): AppDriver {
        val app = AppDriver()
        ARouter.getInstance().build("/fenrofenDeviceSettings/activity")
            .withString("deviceId", id)
            .withString("iotId", iotId)
            .apply { if (route != null) withString("route", route) }
            .navigation()
        app.settle()
        return app
    }

    @Test
    fun shareInvitesAnAccount() {
        val app = open("share")
        app.type(friend, "") // the account field, empty and without a hint
        app.tap("Search")
        app.until { friend in app.texts() }
        app.tap("View only")
        app.tap("Share")

        app.until { "Enter the account to share with" in app.texts() }
        val invited = FenrofenCloud.get().accountNamed(friend)
        assertEquals(listOf(camera.deviceID), invited.shareMessages.map { it.deviceID })
        assertTrue("/user/api/v1/oem/deviceShare" in backend.requests)
    }

    @Test
    fun systemRenamesGroupsAndUpgradesTheFirmware() {
        FenrofenCloud.get().latestFirmware = "fw-T7-1.0.1"
        val garden = backend.devices.addGroup(phone, "Garden")
        val app = open()
        app.tap("Device info")
        app.until { app.top is FenrofenDeviceSettingsActivity && "SN0061" in app.texts() }

        app.tap("Name")
        app.type("Porch ")
        app.tap("Save")
        app.until { "Porch SN0061" in app.texts() } // typed at the start of the name
        app.until { camera.name == "Porch SN0061" }
        assertEquals("Porch SN0061", backend.devices.devicesOf(phone).single().getString("nickName"))

        app.tap("Location")
        app.tap("Garden")
        app.until { backend.devices.devicesOf(phone).single().getString("groupId") == garden }

        app.tap("Firmware version")
        app.tap("Ota page upgrade button")
        app.until { camera.params.firmwareCode == "fw-T7-1.0.1" }
    }

    /** A page reads the camera's value and changes it (voice, opened from the main page's entry). */
    @Test
    fun voiceSettingsChangeTheCamera() {
        camera.caps.plv = 1 // a camera with a speaker volume
        camera.params.microphone = 1
        val app = open()
        app.tap("Sound")
        app.until { "Voice microphone" in app.texts() }

        app.tapSwitchBeside("Voice loudspeaker")
        app.until { camera.params.speaker == 1 }
        app.tapSwitchBeside("Voice microphone")
        app.until { camera.params.microphone == 0 }
        app.tapSwitchBeside("Voice recording") // needs the microphone on: the camera keeps its value
        assertEquals(0, camera.params.rec_audio_en)
    }

    /** Image, opened from the main page's entry: flip and anti-flicker change the camera. */
    @Test
    fun imageSettingsChangeTheCamera() {
        camera.caps.flp = 1
        camera.caps.flk = 3 // 50 and 60 Hz
        camera.params.antiflicker = 1
        val app = open()
        app.tap("Image")
        app.until { "Image picture is flipped" in app.texts() }

        app.tapSwitchBeside("Image picture is flipped")
        app.until { camera.params.mirrorEnable == 1 }
        app.tap("Image anti flicker setting")
        app.tapSwitchBeside("60Hz")
        app.until { camera.params.antiflicker == 2 }
    }

    /** Time, a doorbell's entry on the main page: shows the camera's 12-hour format and switches it. */
    @Test
    fun timeSettingsChangeTheCamera() {
        camera.caps.devTypeID = 4
        camera.params.timeFormat = 1
        val app = open()
        app.tap("Time")
        app.tapSwitchBeside("Time 12") // shown on: the tap turns it off
        app.until { camera.params.timeFormat == 0 }
    }

    /** Recording, opened from the main page's entry: shows the card, sets the record type and formats the card. */
    @Test
    fun recordSettingsChangeTheCamera() {
        camera.sdCard.sdStatus = 1
        camera.sdCard.sdCapacity = "32GB"
        camera.sdCard.sdRemainingCapacity = "2GB"
        val app = open()
        app.tap("Recording")
        app.until { "2GB" in app.texts() && "32GB" in app.texts() }

        app.tapSwitchBeside("Recording type day")
        app.until { camera.params.sdRecordType == 1 }
        app.tap("Recording format")
        app.until { "2GB" !in app.texts() && camera.sdCard.sdRemainingCapacity == "32GB" }
    }

    /** Battery, opened from the main page's entry: shows how the camera is powered and its charge. */
    @Test
    fun batteryShowsTheCamerasCharge() {
        camera.params.powerType = 2
        camera.params.batteryPercent = 64
        val app = open()
        app.tap("Battery")
        app.until { "64%" in app.texts() }
        assertTrue("Battery battery power supply" in app.texts())
    }

    /** Alarm, opened from the main page's entry: motion detection, its sensitivity and the work mode, and the sound-and-light alarm. */
    @Test
    fun alarmSettingsChangeTheCamera() {
        camera.caps.sla = 1
        camera.caps.lwm = 1
        camera.params.motionDetEnable = 1
        val app = open()
        app.tap("Alarm")
        app.tap("Alarm move detect")
        app.tapSwitchBeside("Hight")
        app.until { camera.params.motionDetSensitivity == 2 }
        app.tapAfter("Alarm select work mode", 2) // performance's mark (after power saving's mark and its more icon)
        app.until { camera.params.workMode == 1 }
        app.tapSwitchBeside("Alarm move detect")
        app.until { camera.params.motionDetEnable == 0 && "Hight" !in app.texts() }

        app.back()
        app.tap("Alarm sound light")
        app.tapSwitchBeside("Alarm sound light")
        app.until { camera.params.soundLightEnable == 1 }
        app.tapSwitchBeside("Alarm sound light light")
        app.until { camera.params.soundLightType == 1 }
    }

    /** Alarm times: a plan added on the alarm page (Monday, the default hours) is the camera's plan. */
    @Test
    fun alarmPlanSetsTheCamerasTimes() {
        camera.caps.alp = 1
        val app = open()
        app.tap("Alarm")
        app.tap("Alarm plan")
        app.tap("Alarm plan add")
        app.tapSwitchBeside("Monday")
        app.tapAfter("Alarm plan add", 2) // the top bar's Confirm (after back and its icon); the time sheet has one too
        app.until { camera.params.alarmPlanList != null }
        assertEquals("""[{"enable":true,"repeat":[1],"start_time":"00:00","stop_time":"00:00"}]""", camera.params.alarmPlanList)
        app.until { "00:00 - 00:00" in app.texts() } // back on the plan list
    }

    /** Alarm area: switched on and one region drawn on the detection page's area editor, it is the camera's polygon. */
    @Test
    fun alarmAreaIsTheCamerasPolygon() {
        ImageLoadUtil.init(RuntimeEnvironment.getApplication()) // as the app's IoT init job does (the editor shows the camera's picture)
        camera.params.motionDetEnable = 1
        camera.params.polygonRoi = "" // no area yet
        val app = open()
        app.tap("Alarm")
        app.tap("Alarm move detect")
        app.tap("Alarm human type alarm area")
        app.tapSwitchBeside("Alarm human type alarm area")
        app.until { camera.params.humanFrameEnable == 1 }
        app.tap("添加区域")
        app.tap("完成编辑")
        app.until { camera.params.polygonRoi != "" }
        val points = org.json.JSONArray(camera.params.polygonRoi).getJSONObject(0).getJSONArray("points")
        assertEquals(0.0, points.getDouble(0), 0.01) // the new region starts at the top left
        assertEquals(8, points.length())
    }

    /** Each deletion succeeds (the page closes), whichever of the app's device sync and unbind the backend takes first. */
    @Test
    fun mainDeletesTheDevices() {
        val yard = FenrofenCloud.get().addCamera(FenrofenUser.getInstance().userInfo.userID, "SN0062", "Yard", 7)
        for ((iotId, id) in listOf(camera.deviceID to deviceId, yard to bound("SN0062", yard))) {
            val app = open(iotId = iotId, id = id)
            app.until { "Device info" in app.texts() }
            app.tap("Delete device")
            app.tap("Confirm")
            app.until { app.top == null }
            assertEquals(null, FenrofenCloud.get().camera(iotId))
        }
        assertTrue(backend.devices.devicesOf(phone).isEmpty())
    }
}
