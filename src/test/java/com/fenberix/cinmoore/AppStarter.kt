package com.fenberix.cinmoore

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (build/start.sh): runs the app and takes a person's actions, one a line, from
 * the file named by -Dactions as they are written, up to a line "quit": "tap <text>", "type <text>", "type <field>=<text>", "back",
 * "scroll" (each list of the page to its end), "wait <ms>". It runs on the phone-sized screen the tests use. After the start and after each action it prints the texts on screen and writes
 * target/screens/NN.png. The backend replacement (stubs/backend) serves the app at the host that
 * the cinmoore.host property names (pom.xml); an SMS code is printed when one is sent.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStarter {
    @Test
    fun run() {
        val backend = startBackend()
        val driver = AppDriver().start()
        show(driver, 0, "start")
        actions().forEachIndexed { i, action ->
            val (verb, rest) = (action.split(" ", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "tap" -> driver.tap(rest)
                "type" -> if ("=" in rest) driver.type(rest.substringAfter("="), rest.substringBefore("="))
                          else driver.type(rest)
                "back" -> driver.back()
                "scroll" -> driver.scrollToEnd()
                "wait" -> driver.settle(rest.toLong())
                else -> println("Unknown action: $action")
            }
            show(driver, i + 1, action)
        }
        backend.stop()
    }

    /** The lines of the actions file as they are written, up to "quit". */
    private fun actions() = sequence {
        val reader = File(System.getProperty("actions") ?: return@sequence).bufferedReader()
        while (true) {
            val line = reader.readLine()?.trim() ?: run { Thread.sleep(200); null } ?: continue
            if (line == "quit") break
            if (line.isNotEmpty()) yield(line)
        }
    }

    private fun show(driver: AppDriver, step: Int, action: String) {
        val file = File("target/screens/%02d.png".format(step))
        driver.screenshot(file)
        println("== $action -> ${driver.top?.javaClass?.simpleName ?: "(no activity)"} ($file)")
        driver.texts().forEach { println("   $it") }
    }
}
