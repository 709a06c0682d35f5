/*
 * Tests push handling from arrival to effect. Each test resets the simulated cloud, starts a
 * backend with one account, and goes through the app's first screens so the push service is
 * initialised; the user is not signed in by `start`. Tests send notifications or messages through
 * the push factory. They then check the notifications shown by the shadow notification manager,
 * the page a click opens, the push devices the backend holds for the account, and events posted on
 * the default EventBus. The once-call test depends on staying signed out.
 */
package com.fenberix.push

import android.app.NotificationManager
import android.content.Context
import backend.BackendServer
import backend.services
import cloud.IotCloud
import com.acme.service.LoginService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.core.event.EventBusEvent
import com.fenberix.core.util.GlobalProperties
import com.fenberix.event.UpdateDevicePropertiesEvent
import com.fenberix.main.popup.WorkModelChangeActivity
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var backend: BackendServer
    private lateinit var app: AppDriver
    private val phone = "13800000003"
    /**
     * A getter, so each read returns the notifications shown up to that moment.
     */
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun start() {
        IotCloud.reset()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        // The driver starts the app from its launch screen, unlike tests that route straight to a
        // page.
        app = AppDriver().start()
        app.tap("Agree")
        app.tap("一键登录") // the first entry runs the InitJobs, AcmePush.init among them
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun pushDeviceIsBoundAtLoginAndUnboundAtLogout() {
        // The push service's device id must already be the one the app keeps globally, before any
        // sign-in.
        val deviceId = PushServiceFactory.getCloudPushService().deviceId
        assertNotNull(deviceId)
        assertEquals(deviceId, GlobalProperties.pushDeviceId)

        logIn(phone, "abc12345")
        // Binding to the account happens after sign-in in the background, so the test waits for
        // exactly this one device.
        app.until { backend.services.pushDevicesOf(phone) == listOf(deviceId) }

        runBlocking { ARouter.getInstance().navigation(LoginService::class.java).logout() }
        // Checked right after `runBlocking` returns, so logout must have unbound the device before
        // finishing.
        assertEquals(emptyList<String>(), backend.services.pushDevicesOf(phone))
    }

    @Test
    fun alarmNotificationIsShownAndItsClickOpensPlayback() {
        logIn(phone, "abc12345")
        PushServiceFactory.sendNotification("Alarm", "Motion at the door",
            mapOf("type" to "1", "eventId" to "ev1", "iotId" to "iot1"), AndroidSysPopupPushActivity::class.java)
        app.settle()

        // `single` also asserts that exactly one notification was shown.
        val shown = notifications.single()
        assertEquals("Alarm", shown.extras.getString("android.title"))
        // Sending the content intent stands in for the user's click.
        shown.contentIntent.send()
        app.settle()

        // The cast fails the test if any other page is on top.
        val playback = app.top as com.fenberix.main.videoplay.VideoPlayCallbackComposeActivityPreroll
        assertEquals("iot1", playback.intent.getStringExtra("iotId"))
    }

    @Test
    fun onceCallClickFromTheVendorPopupAsksForTheCallScreen() {
        // No sign-in here: the click is expected to be turned to login.
        PushServiceFactory.sendNotification("Call", "Door is calling", mapOf("type" to "4", "iotId" to "iot1",
            "deviceId" to "d1", "nickName" to "Door", "timestamp" to "1"), AndroidSysPopupPushActivity::class.java)
        app.settle()
        ShadowLog.clear() // on arrival the app already answers the call when in the foreground; the click must too

        notifications.single { it.extras.getString("android.title") == "Call" }.contentIntent.send()
        app.settle()

        // The call page is for a signed-in user: signed out, the login interceptor turns the click to the login page.
        assertTrue("${app.top}", app.top is com.fenberix.login.LoginActivity)
    }

    /** The page asks about a camera low on battery, its name set apart from the question. */
    @Test
    fun workModeChangeFromThePopupActivityOpensItsPage() {
        // Signing in first lets the work mode page, which needs a signed-in user, open from the
        // click.
        logIn(phone, "abc12345")
        val device = IotCloud.addDevice("pk1", "dn1")
        // A battery level of 5 is reported so the page finds the camera low on battery.
        IotCloud.reportProperties(device.iotId, mapOf("RemainingBattery" to 5))
        PushServiceFactory.sendNotification("Work mode", "Switch the work mode",
            mapOf("type" to "9", "ActionId" to "1", "iotId" to device.iotId, "nickName" to "Door"), PopupPushActivity::class.java)
        app.settle()
        // The callback is registered before the click and records every created activity, so the
        // check does not depend on which page ends up on top.
        val opened = mutableListOf<android.app.Activity>()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : android.app.Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: android.app.Activity, b: android.os.Bundle?) { opened += a }
            override fun onActivityStarted(a: android.app.Activity) {}
            override fun onActivityResumed(a: android.app.Activity) {}
            override fun onActivityPaused(a: android.app.Activity) {}
            override fun onActivityStopped(a: android.app.Activity) {}
            override fun onActivitySaveInstanceState(a: android.app.Activity, b: android.os.Bundle) {}
            override fun onActivityDestroyed(a: android.app.Activity) {}
        })
        notifications.single().contentIntent.send()

        app.until { opened.any { it is WorkModelChangeActivity } }
        // The page must have received the push's `iotId`.
        assertEquals(device.iotId, opened.filterIsInstance<WorkModelChangeActivity>().first().iotId)
        app.until { "Door is low on battery. Switch it to power saving mode?" in app.texts() }
        // The check is done: only the question is up (a dialog holding the alert's own), no loading overlay as a third.
        assertEquals(2, ShadowDialog.getShownDialogs().count { it.isShowing })
    }

    /**
     * Subscriber used only by the event test below. The list is safe to append from whatever
     * thread the bus delivers on.
     */
    class Events {
        val got = java.util.concurrent.CopyOnWriteArrayList<Any>()
        @Subscribe fun on(e: UpdateDevicePropertiesEvent) { got += e }
        @Subscribe fun on(e: EventBusEvent.SDCardPlug) { got += e }
    }

    @Test
    fun propertyAndSdCardMessagesReachTheAppAsEventsWithoutNotification() {
        val events = Events().also { EventBus.getDefault().register(it) }
        try {
            // A message, not a notification, carrying a device id: it should become a properties
            // event.
            PushServiceFactory.sendMessage("", """{"type":6,"deviceId":"d1"}""")
            // The SD card payload sits in the `ext` field as nested JSON, and no popup activity is
            // given.
            PushServiceFactory.sendNotification("SD card", "Removed", mapOf("ext" to """{"type":"2","iotId":"iot1"}"""), null)
            app.settle()
            // Both events arrive asynchronously, so the test waits for the count of two before
            // checking each one.
            app.until { events.got.size == 2 }

            assertEquals("d1", events.got.filterIsInstance<UpdateDevicePropertiesEvent>().single().deviceId)
            assertEquals("iot1", events.got.filterIsInstance<EventBusEvent.SDCardPlug>().single().data!!.getString("iotId"))
            assertEquals(0, notifications.size)
        } finally {
            // Unregistering in `finally` keeps the default bus from holding this subscriber after
            // a failed assertion.
            EventBus.getDefault().unregister(events)
        }
    }
}
