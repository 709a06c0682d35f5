/*
 * Checks the app's update flow against releases published into the local backend's services store.
 * Each test starts signed in, with the about-us page opened through ARouter. checkForUpdates runs
 * the update entry on the top activity and settles repeatedly so the background check can answer.
 * Downloads go through AppUpdateService, which the test creates and starts itself from the intent
 * the app tried to start.
 */
package com.fenberix.main.mine.data

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import backend.BackendServer
import backend.ServicesStore
import backend.services
import com.acme.service.SimpleNavItem
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.cinmoore.AppDriver
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.logIn
import com.fenberix.cinmoore.startBackend
import com.fenberix.core.appupdate.AppUpdateService
import com.fenberix.core.appupdate.DirectoryProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The mine tab's "check for updates" entry (openSimpleNavItem with APP_UPDATE_URL). */
@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    private lateinit var backend: BackendServer
    private lateinit var app: AppDriver
    private val phone = "13800000007"
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
        logIn(phone, "abc12345")
        app = AppDriver()
        // The about-us page gives openSimpleNavItem an activity to work on, and settle lets it
        // come up.
        ARouter.getInstance().build("/mine_module/about_us").navigation()
        app.settle()
    }

    @After
    fun stop() = backend.stop()

    private fun checkForUpdates() {
        openSimpleNavItem(app.top!!, SimpleNavItem(name = "检查更新", url = APP_UPDATE_URL))
        // Twenty rounds of settling, with 20 ms sleeps between them, give the check at least 400
        // ms of wall time to answer.
        repeat(20) { app.settle(); Thread.sleep(20) }
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndHandedToTheInstaller() {
        val apk = ByteArray(5000) { it.toByte() }
        backend.services.publish(ServicesStore.Release("99.0.0", "Faster live view", apk, force = false))

        checkForUpdates()
        assertTrue(app.texts().toString(), "Faster live view" in app.texts())
        app.tap("Update")

        val start = shadowOf(context).nextStartedService
        // Robolectric records a started service without running it, so the service is built from
        // the captured intent and its command is started by hand.
        Robolectric.buildService(AppUpdateService::class.java, start).create().startCommand(0, 1)
        var install: Intent? = null
        // Polls up to 100 times, 50 ms apart, for the installer intent; once one is found, the
        // later rounds do nothing.
        repeat(100) { if (install == null) { Thread.sleep(50); app.settle(); install = shadowOf(context).nextStartedActivity } }

        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("com.fenberix.cinmoore.fileProvider", install!!.data!!.authority)
        // The storage directory must hold exactly one file, and its bytes must equal the published
        // package.
        assertTrue(DirectoryProvider.appStorageDirectory(context).listFiles()!!.single().readBytes().contentEquals(apk))
    }

    @Test
    fun noNewerVersionOrNoNetworkIsSaid() {
        backend.services.publish(ServicesStore.Release("0.0.1", "Old", ByteArray(1), force = false))
        checkForUpdates()
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast())

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the same entry must report the network message instead.
        shadowOf(cm).setActiveNetworkInfo(null)
        checkForUpdates()
        assertEquals("Check the phone's network connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun openingTheAppOffers1_10ToAPhoneOn1_9AndTheMineTabSaysSo() {
        // With 1.9.0 installed and 1.10.0 published, versions must compare part by part. As
        // numbers, 10 is above 9, but the string "1.10.0" sorts before "1.9.0".
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionName = "1.9.0"
        checkForUpdates()
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast())
        backend.services.publish(ServicesStore.Release("1.10.0", "Sharper night view", ByteArray(1), force = false))

        ARouter.getInstance().build("/main/activity").navigation() // the home page checks without being asked
        app.settle()
        assertTrue(app.texts().toString(), "Sharper night view" in app.texts())
        app.tap("Not now")
        app.tap("Me")
        assertTrue(app.texts().toString(), "New version 1.10.0" in app.texts())
    }
}
