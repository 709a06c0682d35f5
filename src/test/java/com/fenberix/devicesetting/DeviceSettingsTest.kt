/*
 * Drives the camera settings pages as a user does. Before each test, start clears the IotCloud
 * fake, starts the backend replacement and creates the account. It then adds device pk1/dn1, binds
 * it to the account as Garden, and reports a full set of camera properties, so every settings page
 * has values to show. openSettings signs in on screen and taps the card's settings icon. Each test
 * taps, types and slides, then checks the result on the fake device (properties, reboot count,
 * service calls), on the backend (devices, groups, push settings) or in the texts on screen.
 */
package com.fenberix.devicesetting

import backend.BackendServer
import backend.devices
import backend.settings
import cloud.IotCloud
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.cinmoore.startBackend
import com.fenberix.core.util.EnvUtils
import com.fenberix.core.util.ImageLoadUtil
import com.fenberix.web.WebViewActivity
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
// A tall screen: the whole settings menu in view.
@Config(qualifiers = "w411dp-h2000dp-xxhdpi")
class DeviceSettingsTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000003"
    /**
     * Set in start. Its iotId addresses the property reports, and the tests read its properties,
     * rebootCount and serviceCalls to see what the app sent.
     */
    private lateinit var camera: IotCloud.Device

    @Before
    fun start() {
        // Cleared before addDevice, so the devices and properties of one test do not carry into
        // the next.
        IotCloud.reset()
        backend = startBackend()
        // The account must exist before bind attaches pk1/dn1 to this phone's device list under
        // the nickname Garden.
        backend.existingAccount(phone, "abc12345")
        camera = IotCloud.addDevice("pk1", "dn1")
        backend.devices.bind(phone, "pk1", "dn1", "Garden")
        // These are the starting values that the assertions trace. AlarmVolume 40 and CallVolume
        // 60 are shown as "40" and "60", AlarmRecordInterval 900 s as "15min", and the notify plan
        // 3600–7200 s as "01:00 - 02:00". LightModeSwitch 0 reads "Infrared" and SDStorageCapacity
        // 32 reads "32G".
        IotCloud.reportProperties(camera.iotId, mapOf(
            "DeviceSleepSwitch" to 0, "WorkMode" to 0, "OtaVersion" to "V1.0.0", "ImageFlipState" to 0,
            "LightModeSwitch" to 0, "InfraredSwitch" to 0, "WarmLightSwitchInSettings" to 0, "WarmLightSwitch" to 0,
            "LightBrightNessInSettings" to 50, "EnvironmentLightVolume" to 1, "CameraBlock" to 0,
            "DetectSensitivity" to 50, "PirStatus" to 1, "MotionDetectSwitch" to 1, "PeopleDetectEnable" to 1,
            "AlarmRingSwitch" to 1, "AlarmVolume" to 40, "CallVolume" to 60, "AlarmTime" to 15,
            "AlarmRecordInterval" to 900, "AlarmNotifyPlanSwitch" to 1, "MovementDetectAreas" to JSONArray(),
            "AlarmNotifyPlan" to JSONArray(listOf(JSONObject().fluentPut("BeginTime", 3600).fluentPut("EndTime", 7200).fluentPut("DayOfWeek", 1))), "StorageStatus" to 1, "SDStorageCapacity" to 32, "SDRemainingStorage" to 20,
        ))
    }

    @After
    fun stop() = backend.stop()

    /** Signs in on screen and opens the camera's settings from the home list, before any live view (no IoT session yet). */
    private fun openSettings() = signInOnScreen(phone, "abc12345").apply {
        // tapAfter with n = 1 takes the second text-less clickable node after the last node
        // showing "Garden"; index 0 is the card's share icon.
        tapAfter("Garden", 1) // the card's settings icon (after share)
    }

    @Test
    fun mainSettingsShowTheMenuRebootAndDelete() {
        val app = openSettings()
        // The items that follow the camera's properties
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Work mode", "Image rotate", "Normal", "Firmware version", "Alarm accuracy")))

        app.tap("Reboot")
        app.tap("Confirm")
        // A confirmed reboot must reach the device exactly once.
        assertEquals(1, camera.rebootCount)

        app.tap("Delete")
        app.tap("Confirm")
        // Confirming the delete removes the binding on the backend and finishes the settings
        // activity, so the driver's top is some other activity.
        assertTrue(backend.devices.devicesOf(phone).isEmpty())
        assertTrue(app.top !is DeviceMainSettingsActivity)
    }

    @Test
    fun aRangeItemShowsTheDescriptionOfTheHighestThresholdReached() {
        IotCloud.reportProperties(camera.iotId, mapOf("RemainingBattery" to 100))
        // JSONObject(true) keeps keys in insertion order, so the thresholds stay 0, 20, 100. With
        // RemainingBattery at 100, the highest threshold reached is "100", shown as "Full"; a
        // battery of 50 would reach only "20" and show "Medium".
        val range = JSONObject(true).fluentPut("devicePropertyKey", "RemainingBattery").fluentPut("0", "Low").fluentPut("20", "Medium").fluentPut("100", "Full")
        val battery = JSONObject(true).fluentPut("itemName", "Battery").fluentPut("itemKey", "RemainingBattery")
            .fluentPut("deviceLocalProperty", JSONObject(true).fluentPut("devicePropertyKey", "RemainingBattery").fluentPut("rangeSection", range))
        val menus = backend.settings.menus
        // The Power group goes before the backend's existing MainSettingV4 groups, so the battery
        // item is the first row of the menu.
        menus["MainSettingV4"] = JSONArray(listOf(JSONObject(true).fluentPut("groupName", "Power").fluentPut("menuItems", JSONArray(listOf(battery)))) + menus["MainSettingV4"]!!)
        val app = openSettings()
        assertTrue(app.texts().toString(), "Full" in app.texts())
    }

    @Test
    fun imageAndAlarmPagesShowTheDeviceValuesAndChangeThem() {
        val app = openSettings()

        app.tap("Image rotate")
        app.tapAfter("Turn the picture when the camera hangs upside down") // the rotate icon
        app.tap("Confirm")
        // ImageFlipState is checked only after both confirmations; it goes from 0 to 1, and after
        // back the main list shows "Rotated".
        app.tap("Confirm")
        assertEquals(1, camera.property("ImageFlipState"))
        app.back()
        assertTrue(app.texts().toString(), "Rotated" in app.texts())

        app.tap("Camera lens covered")
        app.tapAfter("Alarm when the lens is covered")
        assertEquals(1, camera.property("CameraBlock"))
        app.back()

        app.tap("Alarm volume")
        assertTrue(app.texts().toString(), "40" in app.texts())
        app.slide("Alarm volume", 0.7f)
        // Slider progress 0.7 is expected to reach the device as AlarmVolume 70, up from 40.
        assertEquals(70, camera.property("AlarmVolume"))
        app.tapAfter("Alarm volume")
        // The text-less clickable after "Alarm volume" is the ring switch; tapping it turns
        // AlarmRingSwitch from 1 to 0.
        assertEquals(0, camera.property("AlarmRingSwitch"))
    }

    @Test
    fun deviceNameGroupAndWorkModeChangeOnTheBackendAndTheDevice() {
        backend.devices.addGroup(phone, "Yard")
        val app = openSettings()

        app.tap("Device name")
        // The field is found by its current text, "Garden", and its whole text is set at once
        // rather than typed at the cursor.
        app.replace("Garden", "Front door")
        app.tap("Save")
        assertEquals("Front door", backend.devices.devicesOf(phone).single().getString("nickName"))

        app.tap("Group")
        // "Yard" is on the page only because addGroup ran before the settings were opened.
        app.tap("Yard")
        assertEquals("Yard", backend.devices.devicesOf(phone).single().getString("groupName"))

        app.tap("Work mode")
        app.tap("At home")
        // "At home" sets WorkMode from 0 to 1, and the main list then shows the new mode.
        assertEquals(1, camera.property("WorkMode"))
        assertTrue(app.texts().toString(), "At home" in app.texts())
    }

    @Test
    fun alarmAccuracyTalkVolumeAndRecordLengthChangeTheDevice() {
        val app = openSettings()

        app.tap("Alarm accuracy")
        assertTrue(app.texts().toString(), "50" in app.texts())
        app.slide("Alarm accuracy", 0.8f)
        // Progress 0.8 is expected as DetectSensitivity 80, up from 50; Talk volume 0.3 is
        // likewise expected as CallVolume 30.
        assertEquals(80, camera.property("DetectSensitivity"))
        app.back()

        app.tap("Talk volume")
        assertTrue(app.texts().toString(), "60" in app.texts())
        app.slide("Talk volume", 0.3f)
        assertEquals(30, camera.property("CallVolume"))
        app.back()

        app.tap("Alarm record length")
        app.tap("30秒")
        // Picking "30秒" changes AlarmTime from 15 to 30.
        assertEquals(30, camera.property("AlarmTime"))
    }

    @Test
    fun alarmIntervalShowsTheDeviceValueAndChangesIt() {
        val app = openSettings()
        app.tap("Alarm interval")
        assertTrue(app.texts().toString(), "15min" in app.texts()) // 900 s
        app.slide("Alarm record interval sub", 0.2f)
        // The test expects progress 0.2 on this slider to write 360 s, shown as "6min", in place
        // of the 900 s shown as "15min".
        assertEquals(360, camera.property("AlarmRecordInterval"))
        assertTrue(app.texts().toString(), "6min" in app.texts())
    }

    @Test
    fun cloudStorageAndHelpOpenTheirWebPages() {
        val app = openSettings()
        // Both expected URIs are built from the current environment's H5 host and the backend's
        // device id, so they hold in whichever environment the test runs.
        val h5Host = EnvUtils.getCurrentEnv().getH5Host()
        val deviceId = backend.devices.devicesOf(phone).single().getString("id")

        app.tap("Cloud storage")
        assertEquals("$h5Host/cloud?deviceId=$deviceId", (app.top as WebViewActivity).intent.getStringExtra("uri"))
        app.back()

        app.tap("Help")
        assertEquals("$h5Host/help", (app.top as WebViewActivity).intent.getStringExtra("uri"))
    }

    @Test
    fun nightLightModeInfraredAndWarmLightChangeTheDevice() {
        val app = openSettings()
        app.tap("Night light")
        assertTrue(app.texts().toString(), "Infrared" in app.texts()) // LightModeSwitch 0

        app.tapAfter("Infrared light")
        assertEquals(1, camera.property("InfraredSwitch"))

        app.tap("Night vision mode")
        app.tap("Full colour")
        // "Full colour" sets LightModeSwitch from 0 to 2; the warm light switch and its brightness
        // slider (0.8 → 80, from 50) are used after this choice.
        assertEquals(2, camera.property("LightModeSwitch"))
        app.tapAfter("Warm light")
        assertEquals(1, camera.property("WarmLightSwitchInSettings"))
        app.slide("Light the scene at night", 0.8f)
        assertEquals(80, camera.property("LightBrightNessInSettings"))
    }

    @Test
    fun alarmTimeAndAppPushSwitchesChangeTheDeviceAndTheAccount() {
        val app = openSettings()

        app.tap("Alarm time")
        assertTrue(app.texts().toString(), "01:00 - 02:00" in app.texts())
        app.tapAfter("Alarm notifications")
        assertEquals(0, camera.property("AlarmNotifyPlanSwitch"))
        app.back()

        app.tap("App push")
        app.tapAfter("Push alarms to this phone")
        // App push is an account setting on the backend, not a device property: the switch turns
        // enable to 0 for this phone.
        assertEquals(0, backend.settings.pushSettings[phone]!!.getIntValue("enable"))
    }

    @Test
    fun firmwareUpgradesToTheBackendsLatestVersion() {
        // The backend offers V1.1.0 while the device reports V1.0.0, so the firmware page offers
        // an upgrade.
        backend.settings.latestFirmware = "V1.1.0"
        IotCloud.reportProperties(camera.iotId, mapOf("RemainingBattery" to 80))
        val app = openSettings()
        app.tap("Firmware version")
        assertTrue(app.texts().toString(), "New version V1.1.0 is available" in app.texts())
        assertTrue(app.texts().toString(), "Ota page upgrade button2" in app.texts())

        app.tap("Ota page upgrade button")
        // The in-upgrade text is awaited first, so a page that jumps straight to the
        // latest-version text without upgrading fails here.
        app.until { "Ota page in upgrade" in app.texts() }
        app.until(60_000) { "Current version V1.1.0" in app.texts() } // the page asks for the progress every 3 s
        assertEquals("V1.1.0", camera.property("OtaVersion"))
        assertTrue(app.texts().toString(), "The current version is already the latest" in app.texts())

        app.back()
        app.tap("Firmware version")
        app.until { "The current version is already the latest" in app.texts() }
        // Reopened after the device reports V1.1.0, the page shows no upgrade button. "!in"
        // compares whole texts, so a longer text that contains the button's text does not match.
        assertTrue(app.texts().toString(), "Ota page upgrade button" !in app.texts())
    }

    @Test
    fun sdCardShowsItsCapacityAndFormats() {
        // SDRemainingStorage 2 is reported before the page opens; after the format it is expected
        // back at 32, the card's capacity.
        IotCloud.reportProperties(camera.iotId, mapOf("SDRemainingStorage" to 2))
        val app = openSettings()
        app.tap("SD card")
        assertTrue(app.texts().toString(), "SD卡管理" in app.texts() && "32G" in app.texts())

        app.tap("格式化")
        app.tap("Confirm")
        // Waits for a progress text and then for success; each wait fails after the default 15 s,
        // printing the texts on screen.
        app.until { "Formatting25%" in app.texts() }
        app.until { "Format succeeded" in app.texts() }
        assertTrue(camera.serviceCalls.any { it.identifier == "FormatStorageMedium" })
        assertEquals(1, camera.property("StorageStatus"))
        assertEquals(32, camera.property("SDRemainingStorage"))
    }

    @Test
    fun motionDetectionAreaReachesTheDevice() {
        ImageLoadUtil.init(RuntimeEnvironment.getApplication()) // as the IoT start-up job does
        val app = openSettings()
        app.tap("Motion detection area")
        app.tap("添加区域")
        app.tap("Complete")
        // The area write can land after tap settles, so this waits until the property is no longer
        // the empty array set in start.
        app.until { camera.property("MovementDetectAreas").toString() != "[]" }
        val area = (JSON.toJSON(camera.property("MovementDetectAreas")) as JSONArray).single() as JSONObject
        assertEquals(0f, area.getFloatValue("startX"))
        // Exactly one area must arrive. It starts at x = 0 and ends between 0.1 and 1 on both
        // axes.
        assertTrue(area.toString(), area.getFloatValue("endX") in 0.1f..1f && area.getFloatValue("endY") in 0.1f..1f)
    }
}
