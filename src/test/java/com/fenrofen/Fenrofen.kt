package com.fenrofen

import com.fenberix.cinmoore.AppDriver
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.service.FenrofenDeviceService

/** A new camera cloud and a phone process that has not yet signed in to it or opened its MQTT channel. */
fun freshFenrofen() {
    FenrofenCloud.reset()
    FenrofenDeviceService.isMqttConnected = false
}

/** Runs the app (its main looper and the work it starts) until [done], at most [millis]. */
fun AppDriver.until(millis: Long = 15_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out; showing ${texts()}" }
        settle()
        Thread.sleep(50)
    }
}
