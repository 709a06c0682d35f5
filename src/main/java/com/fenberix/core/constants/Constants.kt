package com.fenberix.core.constants

object Constants {
    /**
     * SecurityStorage file holding the Wi-Fi passwords used for device binding, keyed by SSID.
     */
    const val WIFI_PASSWORD_SSID = "wifi_password_ssid"
}
