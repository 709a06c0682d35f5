/*
 * Checks that the logging keys from the start-up config reach the app's loggers. The test puts an
 * appConfigV2 JSON with EMAS and SLS blocks on the backend replacement and signs the account in
 * through LoginService. It then starts the app and passes the agreement and the login entry, so
 * the start-up jobs run. It polls, by reflection, for the SLS client that SlsManager builds,
 * writes one Logger line, and expects that line both in the TLog lines and in the SLS producer's
 * logs.
 */
package com.fenberix.core.config

import backend.BackendServer
import backend.services
import com.alibaba.fastjson.JSON
import com.alibaba.ha.adapter.service.tlog.TLogService
import com.aliyun.sls.android.producer.LogProducerClient
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.lib.Logger
import com.fenberix.lib.SlsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigV2Test {
    private lateinit var backend: BackendServer
    private val phone = "13800000005"

    @Before
    fun start() {
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    /** The SLS producer SlsManager made from the keys (SlsManager keeps it to itself). */
    private fun slsClient() = SlsManager::class.java.getDeclaredField("client").apply { isAccessible = true }
        .get(SlsManager) as? LogProducerClient

    @Test
    fun keysReadAtStartSendLoggerLinesToTLogAndSls() {
        // The config is set before logIn and before the app starts, so the start-up read gets
        // these keys; the EMAS appKey is checked by value further down.
        backend.services.appConfigV2 = JSON.parseObject("""{"version":"3",
            "emas":{"appKey":"emas-key","appSecret":"emas-secret","rsaPublicKey":"pub","open":"1"},
            "sls":{"accessKeyID":"sls-id","accessKeySecret":"sls-secret","logstore":"app","endpoint":"cn-test.log","project":"cinmoore","open":"1"}}""")
        logIn(phone, "abc12345")
        val app = AppDriver().start()
        app.tap("Agree")
        app.tap("一键登录") // the first entry runs the InitJobs, AppConfigV2Helper.init among them
        // Waits at most 100 × 50 ms = 5 s for SlsManager to build its client. Once the client
        // exists, the remaining turns run without sleeping. A client that is never built shows up
        // as the !! failure in the last assertion.
        repeat(100) { if (slsClient() == null) Thread.sleep(50) }

        assertEquals("emas-key", AppConfigV2DataManager.getEMASAppKey())
        Logger.info("ConfigTest", "a line for the logs")
        assertTrue(TLogService.getLines().any { "ConfigTest: a line for the logs" in it })
        assertTrue(slsClient()!!.logs.any { it.content["ConfigTest"] == "a line for the logs" })
    }
}
