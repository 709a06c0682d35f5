/*
 * Starts the MQTT connection for the given Application, calling MqttMangerUtils.getInstance()
 * before FenrofenUser.connectMqttServer.
 */
package com.fenrofen.service

import android.app.Application
import com.fenrofen.sdk.FenrofenUser
import com.fenrofen.sdk.mqtt.MqttMangerUtils
import com.fenberix.lib.Logger

internal fun connectMqttServerTask(app: Application) {
    MqttMangerUtils.getInstance()
    Logger.d("FenrofenDeviceService", "start connectMqttServer")
    FenrofenUser.getInstance().connectMqttServer(app)
}
