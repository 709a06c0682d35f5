/*
 * Covers the starter screen on a fresh app: the privacy dialog, both of its answers and the link
 * in its text. It also checks that jobs registered with InitManager run only on the first entry.
 */
package com.fenberix.main.starter

import com.fenberix.cinmoore.AppDriver
import com.fenberix.core.util.FirstEnterApp
import com.fenberix.init.InitJob
import com.fenberix.init.InitManager
import com.fenberix.web.PrivacyWebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StarterActivityTest {

    @Test
    fun firstStartShowsPrivacyDialogAndConfirmShowsStartPage() {
        val app = AppDriver().start()
        val texts = app.texts()
        assertTrue(texts.toString(), "Privacy policy" in texts && "Disagree" in texts && "Agree" in texts)
        assertTrue(texts.any { "Privacy Policy" in it && "Terms of Service" in it })

        app.tap("Agree")

        assertTrue(app.texts().toString(), "一键登录" in app.texts())
        assertFalse("Agree" in app.texts())
    }

    @Test
    fun cancelEndsTheStarter() {
        val app = AppDriver().start()
        val starter = app.top!!

        app.tap("Disagree")

        assertTrue(starter.isFinishing)
        // Disagreeing finishes the starter and leaves no activity on top.
        assertEquals(null, app.top)
    }

    @Test
    fun firstEntryRunsTheInitJobsOnce() {
        var runs = 0
        // Registered before the app starts, the job counts its runs.
        InitManager.addJob(InitJob("count") { runs++ })
        val first = AppDriver().start()
        first.tap("Agree")
        first.tap("一键登录")

        assertEquals(1, runs)
        assertFalse(FirstEnterApp.isFirstEnterApp(first.top!!))

        // A second start skips the privacy dialog, so 一键登录 is the only text, and the jobs do not
        // run again.
        val second = AppDriver().start()
        assertEquals(listOf("一键登录"), second.texts())
        second.tap("一键登录")
        assertEquals(1, runs)
    }

    @Test
    fun privacyLinkOpensItsPageInTheWebView() {
        val app = AppDriver().start()

        app.tap("Terms of Service")

        val page = app.top as PrivacyWebViewActivity
        // Tapping that link text opens PrivacyWebViewActivity with the page address in its "url"
        // extra.
        assertEquals("https://app.example/contractservice", page.intent.getStringExtra("url"))
    }
}
