package com.fenrofen

import com.fenberix.cinmoore.AppDriver
import com.fenrofen.sdk.FenrofenCloud
import com.fenrofen.service.FenrofenDeviceService

/** A new camera cloud and a phone process that has not yet signed in to it or opened its MQTT channel. */
fun freshFenrofen() {
    FenrofenCloud.reset()
    FenrofenDeviceService.isMqttConnected = false
}

/** The phone's app process ends: the next start signs in to the camera cloud and opens MQTT anew. */
fun newProcess() {
    com.fenrofen.sdk.FenrofenUser.getInstance().disConnectMqttService()
    com.fenrofen.sdk.FenrofenUser.getInstance().removeUserInfo()
    FenrofenDeviceService.isMqttConnected = false
}

/**
 * Lets the camera SDK start as the app's init job does, then signs [phone] in as the login page
 * does (the camera cloud login follows); gives the user's id in the camera cloud.
 */
fun signInToFenrofen(phone: String, password: String): Long {
    com.alibaba.android.arouter.launcher.ARouter.getInstance().navigation(com.acme.service.fenrofen.IFenroFenService::class.java)
        .init(org.robolectric.RuntimeEnvironment.getApplication())
    com.fenberix.cinmoore.logIn(phone, password)
    AppDriver().until { FenrofenCloud.get().isMqttConnected }
    return FenrofenCloud.get().accountNamed(phone).userID
}

