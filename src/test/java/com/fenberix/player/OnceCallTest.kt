package com.fenberix.player

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import java.time.Duration
import android.content.Context
import backend.BackendServer
import backend.devices
import cloud.IotCloud
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.aliyun.iotx.linkvisual.media.liveintercom.LVLiveIntercom
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.player.biz.oncecall.OnceCallActivity
import com.fenberix.player.core.CapturePreviewActivity
import com.fenberix.push.AndroidSysPopupPushActivity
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OnceCallTest {
    private lateinit var backend: BackendServer
    private lateinit var app: AppDriver
    private val phone = "13800000003"
    private val notifications get() = shadowOf(RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun start() {
        IotCloud.reset()
        // The ring screen's pulse never ends: frames come with the clock (as on a phone), not all at once.
        ShadowChoreographer.setPaused(true)
        // The ring tone is a raw resource: the media player under test plays it as a one-second sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        app = AppDriver().start()
        app.tap("Agree")
        app.tap("一键登录") // the first entry registers the push service
        logIn(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /** The camera calls: its push arrives while the app is in the foreground and opens the call page. */
    private fun call(): IotCloud.Device {
        val device = IotCloud.addDevice("pk1", "dn1")
        val record = backend.devices.bind(phone, "pk1", "dn1", nickName = "Door")
        PushServiceFactory.sendNotification("Call", "Door is calling", mapOf("type" to "4", "iotId" to device.iotId,
            "deviceId" to record.getString("id"), "nickName" to "Door", "timestamp" to "1700000000"), AndroidSysPopupPushActivity::class.java)
        app.settle()
        assertTrue("${app.top}", app.top is OnceCallActivity)
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Door", "Calling you")))
        return device
    }

    @Test
    fun answeredCallShowsTheLiveViewWithTalkAndCaptureAndHangsUpToTheHome() {
        val device = call()
        app.tapIcon(1) // answer
        assertNotNull(LVLiveIntercom.talkingTo(device.iotId)) // the call talks at once

        app.tapIcon(1) // capture (record, capture, sound, hang up)
        assertTrue(app.texts().toString(), "Photo saved to the album" in app.texts())
        app.tapIcon(0) // the capture's preview
        assertTrue("${app.top}", app.top is CapturePreviewActivity)
        app.back()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)) // the preview goes

        app.tapIcon(3) // hang up
        assertEquals(null, LVLiveIntercom.talkingTo(device.iotId))
        assertEquals("com.fenberix.main.MainActivity", app.top!!.javaClass.name)
        repeat(50) { if (device.serviceCalls.none { it.identifier == "OnceCallRespond" }) { Thread.sleep(100); app.settle() } }
        assertEquals(2, device.serviceCalls.last { it.identifier == "OnceCallRespond" }.args["Action"])
    }

    @Test
    fun anUnansweredCallEndsWithTheMissedCallNotification() {
        call()
        Thread.sleep(30_500) // the ring lasts 30 s
        app.settle()
        assertTrue(notifications.toString(), notifications.any { it.extras.getString("android.title") == "No one answered" })
        assertTrue("${app.top}", app.top !is OnceCallActivity)
    }
}
