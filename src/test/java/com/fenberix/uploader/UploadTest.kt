/*
 * Tests the uploader service looked up through the router. A bitmap upload stores an object whose
 * access URL can then be saved as a device's picture, and an upload of a missing file reports
 * failure with an empty result. Each test starts a backend with one account and signs in before
 * uploading.
 */
package com.fenberix.uploader

import android.graphics.Bitmap
import android.graphics.Color
import backend.BackendServer
import backend.devices
import com.acme.service.UploaderService
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.oss.OSSClient
import com.fenberix.api.user.UserApi
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import java.io.File
import java.net.URI
import kotlinx.coroutines.runBlocking
import network.AcmeGateWay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UploadTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000004"
    /**
     * A getter, so the service is looked up on every use rather than when the test class is built.
     */
    private val uploader get() = ARouter.getInstance().navigation(UploaderService::class.java)
    /**
     * A small solid-colour bitmap is enough to produce a real encoded image.
     */
    private val cover = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Before
    fun start() {
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /** The live view's cover upload (player SyncStoreBitmap): upload, then the stored object's URL as the device's picture. */
    @Test
    fun snapshotCoverIsStoredAndBecomesTheDevicePicture() = runBlocking {
        logIn(phone, "abc12345")
        val device = backend.devices.bind(phone, "pk1", "dn1")

        // The result pairs success with a map whose `bucket` and `osskey` name the stored object.
        val (ok, stored) = uploader.uploadWithOssName(cover, device.getString("bindId"))
        assertTrue(ok)
        val obj = OSSClient.`object`(stored["bucket"], stored["osskey"])!!
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), obj.readBytes().take(2)) // a JPEG

        val api = AcmeGateWay.net(UserApi::class.java)
        // The access URL comes from the gateway and is then saved on the device record.
        val url = (api.getAccessUrl(stored["bucket"], stored["osskey"]).data as com.alibaba.fastjson.JSONObject).getString("url")
        assertTrue(api.updateDeviceInfo(deviceId = device.getString("id"), picUrl = url).isSuccess)

        assertEquals(url, backend.devices.devicesOf(phone).single().getString("picUrl"))
        // The URL resolves to a local file here, whose bytes must match the stored object.
        assertTrue(File(URI(url)).readBytes().contentEquals(obj.readBytes()))
    }

    @Test
    fun aMissingFileIsNotUploaded() = runBlocking {
        logIn(phone, "abc12345")
        val (ok, stored) = uploader.upload("/no/such/cover.jpg")

        assertFalse(ok)
        // On failure, the map of stored names is empty rather than partly filled.
        assertTrue(stored.isEmpty())
    }
}
