package com.fenberix.aliyun.iot

import android.Manifest
import backend.BackendServer
import cloud.IotCloud
import com.alibaba.android.arouter.launcher.ARouter
import com.aliyun.iot.aep.sdk.login.LoginBusiness
import com.fenberix.aliyun.iot.bind.AddShareDeviceActivity
import com.fenberix.aliyun.iot.bind.WIFConfigActivity
import com.fenberix.api.iot.LinkVisualApi
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.startBackend
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.scan.ScannerActivity2
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.uuzuche.lib_zxing.camera.CameraManager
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DeviceBindTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000002"

    @Before
    fun start() {
        IotCloud.reset()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    @Test
    fun iotSessionAndEventRecordPlanCalls() = runBlocking {
        logIn(phone, "abc12345")
        val device = IotCloud.addDevice("pk1", "dn1")
        val api = AcmeGateWay.net(LinkVisualApi::class.java)

        // The IoT SDK is not logged in: the 401 makes IotServiceMethod log it in and retry.
        val plan = api.setEventRecordPlan(name = "plan1", preRecordDuration = 5, allDay = 1)
        assertTrue(plan.toString(), plan.success)
        assertTrue(LoginBusiness.isLogin())

        val planId = com.alibaba.fastjson.JSON.toJSON(plan.data).toString().let {
            com.alibaba.fastjson.JSON.parseObject(it).getString("planId")
        }
        assertTrue(api.bindDeviceToEventRecordPlan(planId, device.iotId).success)
        assertEquals(planId, IotCloud.planOf(device.iotId)!!.planId)
    }

    private fun scanner(): AppDriver {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        logIn(phone, "abc12345")
        val app = AppDriver().start()
        app.tap("Agree")
        ARouter.getInstance().build("/addDevicePopup/activity").navigation(app.top)
        app.settle()
        app.tap("Wi-Fi camera")
        assertTrue(app.top is ScannerActivity2)
        return app
    }

    private fun AppDriver.scan(text: String) {
        assertTrue(CameraManager.get().feedFrame(CodeUtils.createImage(text, 400, 400, null)))
        settle()
    }

    @Test
    fun scanningADeviceCodeOpensWifiSetup() {
        val app = scanner()

        app.scan("cm\npk1\ndn1")

        val setup = app.top as WIFConfigActivity
        assertEquals("pk1", setup.intent.getStringExtra("pk"))
        assertEquals("dn1", setup.intent.getStringExtra("dn"))
    }

    @Test
    fun scanningAShareCodeOpensAddSharedDevice() {
        val app = scanner()

        app.scan("fenberix_share_device:KEY1")

        val share = app.top as AddShareDeviceActivity
        assertEquals("KEY1", share.intent.getStringExtra("shareKey"))
    }
}
