/*
 * Exercises the main screen's home, messages and mine tabs through AppDriver, against the local
 * backend and the IotCloud fake. Before each test, IotCloud is reset, the backend is started and
 * given an account, and each test then signs in on screen. A device exists in two places: it is
 * added to IotCloud by product key and name, then bound to the account in the backend, whose reply
 * carries the id used for grouping and unbinding. Reloads are set off by posting
 * RefreshMainListEvent on the default EventBus, and app.until waits for the screen to catch up.
 */
package com.fenberix.main

import android.app.AlertDialog
import backend.BackendServer
import com.acme.service.Env
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.util.IEnvHolder
import backend.devices
import cloud.IotCloud
import cloud.addEvent
import cloud.events
import com.fenberix.cinmoore.existingAccount
import com.fenberix.cinmoore.signInOnScreen
import com.fenberix.cinmoore.startBackend
import com.fenberix.event.RefreshMainListEvent
import com.fenberix.devicesetting.sub1.SubDeviceSettingsActivity
import com.fenberix.login.LoginActivity
import com.fenberix.web.WebViewActivity
import com.fenberix.main.device.SelectDeviceForBindActivity
import com.fenberix.player.biz.live.LivePlayerActivity
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.runners.MethodSorters
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.content.Intent
import org.robolectric.shadows.ShadowDialog
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the failed first load runs in a fresh process, as it does for a user
class MainTest {
    private lateinit var backend: BackendServer
    private val phone = "13800000005"

    @Before
    fun start() {
        // Reset comes first, so devices and events left in IotCloud by an earlier test do not
        // carry over.
        IotCloud.reset()
        backend = startBackend()
        backend.existingAccount(phone, "abc12345")
    }

    @After
    fun stop() = backend.stop()

    private fun openMain() = signInOnScreen(phone, "abc12345")

    private fun device(name: String, nick: String): String {
        IotCloud.addDevice("pk", name)
        // The bind reply's "id" is the backend's device id, which putInGroup, byId and unbind
        // take.
        return backend.devices.bind(phone, "pk", name, nick).getString("id")
    }

    @Test
    fun homeTabShowsTheDevicesByGroupAndReloadsOnEvents() {
        val front = device("d1", "Front door")
        val garden = backend.devices.addGroup(phone, "Garden")
        backend.devices.putInGroup(phone, device("d2", "Back yard"), garden)
        val app = openMain()
        app.until { app.texts().containsAll(listOf("All devices", "Garden", "Front door", "Back yard")) }

        app.tap("Garden")
        // Choosing the Garden group filters the list, so only the device put in it stays.
        assertFalse("Front door" in app.texts())
        assertTrue("Back yard" in app.texts())

        backend.devices.putInGroup(phone, front, garden)
        // Front door only reappears under Garden once this event makes the page reload.
        EventBus.getDefault().post(RefreshMainListEvent())
        app.until { app.texts().containsAll(listOf("Front door", "Back yard")) }
    }

    @Test
    fun aFailedLoadShowsTheErrorAndRetryReloadsTillTheListIsEmpty() {
        val id = device("d1", "Front door")
        // The grouped device list call fails until the flag is cleared below.
        backend.devices.fail("/user/api/v2/allGroupDeviceList")
        val app = openMain()
        app.until { "Something went wrong" in app.texts() } // the failed load lands after the page opens

        backend.devices.fail("/user/api/v2/allGroupDeviceList", false)
        app.tap("Tap to retry")
        app.until { "Front door" in app.texts() }

        // Unbinding the only device empties the list; after the reload, the empty state must show,
        // not the error.
        backend.devices.unbind(phone, backend.devices.byId(id)!!)
        EventBus.getDefault().post(RefreshMainListEvent())
        app.until { "All devices" !in app.texts() }
        assertFalse("Something went wrong" in app.texts())
    }

    @Test
    fun homeEntriesOpenTheirPages() {
        device("d1", "Front door")
        val app = openMain()
        app.tap("Front door")
        assertTrue("${app.top}", app.top is LivePlayerActivity)
        app.back()

        // Group management is an H5 page: outside the release hosts it opens in the browser.
        app.tapIcon(0)
        // The browser launch is read from the application's shadow: the next started activity must
        // be a VIEW intent for the group management path.
        val manage = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, manage.action)
        assertTrue(manage.dataString, manage.dataString!!.endsWith("/groupmanagement"))

        app.tapIcon(1)
        assertTrue("${app.top}", app.top is SelectDeviceForBindActivity)
    }

    @Test
    fun messagesTabListsTheEventsOfTheDevicesAndRefreshes() {
        device("d1", "Front door")
        val app = openMain()
        app.tap("Messages")
        assertTrue(app.texts().toString(), "No events" in app.texts())

        IotCloud.addEvent(IotCloud.find("pk", "d1")!!.iotId, type = 1)
        // Tapping the empty text is expected to reload and bring in the event added after the tab
        // opened.
        app.tap("No events")
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("Motion detected", "Front door")))
    }

    @Test
    fun messagesTabFiltersByTypeAndShowsTheChosenDay() {
        device("d1", "Front door")
        val iot = IotCloud.find("pk", "d1")!!.iotId
        val today = LocalDate.now()
        // Another day of the week the calendar shows.
        val other = if (today.dayOfWeek == DayOfWeek.SUNDAY) today.plusDays(1) else today.minusDays(1)
        IotCloud.addEvent(iot, type = 1)
        IotCloud.addEvent(iot, type = 3, time = System.currentTimeMillis() - 60_000)
        // Noon on the other day in the system zone, as epoch milliseconds.
        IotCloud.addEvent(iot, type = 10010, time = other.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())
        val app = openMain()
        app.tap("Messages")
        // Only today's events show at first: types 1 and 3 are labelled Motion detected and Person
        // detected, while the type 10010 event is on the other day.
        assertTrue(app.texts().containsAll(listOf("Motion detected", "Person detected")))

        app.tap("全部事件")
        app.tap("Person detected")
        assertTrue("Person detected" in app.texts())
        assertFalse("Motion detected" in app.texts())

        app.tap("Person detected")
        app.tap("全部事件")
        // Picks the other day by its day-of-month number; its Camera covered event must show, and
        // today's events must not.
        app.tap("${other.dayOfMonth}")
        assertTrue(app.texts().toString(), "Camera covered" in app.texts())
        assertFalse("Person detected" in app.texts())
    }

    @Test
    fun messagesTabLoadsTheNextPageAndDeletesTheSelectedEvents() {
        device("d1", "Front door")
        val iot = IotCloud.find("pk", "d1")!!.iotId
        val now = System.currentTimeMillis()
        IotCloud.addEvent(iot, desc = "Oldest", time = now - 7_200_000)
        // Events at now, now minus one minute, and so on down to minus 24 minutes are all newer
        // than Oldest at two hours back. Oldest therefore sorts last and appears only after two
        // scrolls load more.
        repeat(25) { IotCloud.addEvent(iot, time = now - it * 60_000) }
        val app = openMain()
        app.tap("Messages")
        assertFalse("Oldest" in app.texts())
        repeat(2) { app.scrollToEnd() }
        assertTrue(app.texts().toString(), "Oldest" in app.texts())

        // In batch mode, deleting the selected Oldest removes it from IotCloud, so 26 events
        // become 25.
        app.tap("批量管理")
        app.tap("Oldest")
        app.tap("删除")
        assertEquals(25, IotCloud.events(iot).size)
        assertTrue(IotCloud.events(iot).none { it.desc == "Oldest" })
        app.until { "Oldest" !in app.texts() } // the deleting dialog stays 1.2 s
    }

    @Test
    fun mineTabShowsTheProfileAndSignsOut() {
        val app = openMain()
        app.tap("Me")
        // The phone may sit inside a longer text, so the texts are joined before searching.
        assertTrue(app.texts().toString(), phone in app.texts().joinToString())
        app.tap("Sign out")
        assertTrue(app.texts().toString(), "Sign out of this account?" in app.texts())
        app.tap("Confirm")
        assertTrue("${app.top}", app.top is LoginActivity)
    }

    @Test
    fun mineMenuEntriesOpenTheirPages() {
        val app = openMain()
        app.tap("Me")
        app.tap("消息推送")
        assertTrue("${app.top}", app.top is SubDeviceSettingsActivity)
        assertTrue(app.texts().toString(), "Push alarms to this phone" in app.texts())
        app.back()

        app.tap("关于我们")
        assertTrue(app.texts().toString(), app.texts().containsAll(listOf("About us", "用户协议", "隐私政策")))
        app.back()

        app.tap("常见问题")
        assertEquals("https://assets.vendor.example/dist/product-faq/", (app.top as WebViewActivity).intent.getStringExtra("uri"))
        app.back()

        app.tap("Cancel account")
        assertTrue(app.texts().toString(), app.texts().any { it.startsWith("Cancel this account?") })
    }

    @Test
    fun longPressOnMeOffersTheEnvironments() {
        val app = openMain()
        // A long press on the mine tab, found by its view id, opens the environment dialog; settle
        // lets it show.
        app.top!!.findViewById<android.view.View>(R.id.main_mine_tab).performLongClick()
        app.settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Switch environment", org.robolectric.Shadows.shadowOf(dialog).title)
        // Clicks the row at Env.DEV's ordinal, so the rows must follow the enum's order;
        // IEnvHolder must then report DEV.
        dialog.listView.performItemClick(null, Env.DEV.ordinal, 0)
        assertEquals(Env.DEV, ARouter.getInstance().navigation(IEnvHolder::class.java).getCurrentEnv().getEnv())
    }
}
