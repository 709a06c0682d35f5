package com.fenberix.main.videoplay

import androidx.lifecycle.ViewModelProvider
import backend.BackendServer
import backend.devices
import cloud.IotCloud
import cloud.addEvent
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.main.MainActivity
import com.fenberix.main.msg.data.EventTabViewModel
import com.fenberix.push.handle.AlarmMsgClickHandler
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
class PlaybackTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000007"
    private lateinit var iotId: String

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

    private val AppDriver.page get() = top as VideoPlayCallbackComposeActivityPreroll

    @Test
    fun tappingAnEventInTheMessagesTabOpensItsPlayback() {
        val event = IotCloud.addEvent(iotId, type = 1, recorded = true)
        val app = AppDriver().start().apply {
            tap("Agree")
            tap("一键登录")
            type(phone, "Phone number or email")
            type("abc12345", "Password")
            tap("I have read and agree to")
            tap("登录")
        }
        assertTrue("${app.top}", app.top is MainActivity)
        app.tap("Messages")
        app.tap(app.texts().first { "Motion" in it })
        assertTrue("${app.top}", app.top is VideoPlayCallbackComposeActivityPreroll)
        assertEquals(iotId, app.page.iotId)
        assertEquals(event.eventId, app.page.selectEventId)
        println("TEXTS " + app.texts())
    }

    @Test
    fun anAlarmPushOpensTheEventsPlayback() {
        val event = IotCloud.addEvent(iotId, type = 1, recorded = true)
        logIn(phone, "abc12345")
        val app = AppDriver()
        AlarmMsgClickHandler().handle(mapOf("eventId" to event.eventId, "iotId" to iotId, "type" to "1"), false)
        app.settle()
        assertTrue("${app.top}", app.top is VideoPlayCallbackComposeActivityPreroll)
        val tab = ViewModelProvider(app.page)[EventTabViewModel::class.java]
        println("TEXTS " + app.texts() + " current=" + tab.currentPlayInfoUIState.value?.eventId)
    }

    @Test
    fun theLivePagesCardEntryOpensSdCardPlayback() {
        logIn(phone, "abc12345")
        val now = System.currentTimeMillis() / 1000
        IotCloud.addCardRecord(iotId, now - 3600, now - 3000)
        val app = AppDriver()
        ARouter.getInstance().build("/playcallback/activity").withString("iotId", iotId)
            .withBoolean("needAuth", true).withBoolean("sdcard", true).navigation(RuntimeEnvironment.getApplication())
        app.settle()
        assertTrue("${app.top}", app.top is VideoPlayCallbackComposeActivityPreroll)
        println("TEXTS " + app.texts())
    }
}
