package com.fenberix.core.util

import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.core.location.LocationManagerCompat

object WIFIUtil {

    /**
     * True when the phone has a connected network of any kind.
     */
    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * True when the network in use is a connected Wi-Fi network.
     */
    fun isWifiAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = cm.activeNetworkInfo ?: return false
        return info.type == ConnectivityManager.TYPE_WIFI && info.isAvailable && info.isConnected
    }

    /**
     * True when a Wi-Fi network is connected, whether or not it is the one in use.
     */
    fun isWifiConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected == true
    }

    /**
     * SSID of the connected Wi-Fi without the quotes Android puts around it; "" when it is not
     * known (no Wi-Fi, or no location permission).
     */
    fun getWifiSSid(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val ssid = wifiManager.connectionInfo?.ssid ?: return ""
        if (ssid == WifiManager.UNKNOWN_SSID) return ""
        return ssid.removeSurrounding("\"")
    }

    /**
     * Android needs location services on to read Wi-Fi names.
     */
    fun isLocServiceEnable(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /**
     * The device's own hotspot is named adh_${pk}_${last 6 chars of dn}.
     */
    fun deviceHotSpot(productKey: String, deviceName: String): String {
        return "adh_${productKey}_${deviceName.takeLast(6)}"
    }
}
