/*
 * Logs default-network events once a callback has been registered. init must run before
 * registerDefaultNetworkCallback, because that method reads the lateinit context. The callback
 * field holds the registered NetworkCallback and also marks that registration has already
 * happened.
 */
package com.fenberix.aliyun.iot.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.acme.service.ConnectivityManagerService
import com.fenberix.aliyun.iot.util.IOTLogger

/**
 * Watches the default network of the phone (registered once, from Iot.init) and logs when it
 * comes, goes and changes transport, beside the IoT calls the tracker logs.
 */
class ConnectivityManagerServiceImpl : ConnectivityManagerService {

    companion object {
        const val TAG = "ConnectivityManagerService"
    }

    private lateinit var context: Context
    private var callback: ConnectivityManager.NetworkCallback? = null

    override fun init(context: Context) {
        this.context = context.applicationContext
    }

    @Synchronized
    override fun registerDefaultNetworkCallback() {
        // Second and later calls return here. @Synchronized keeps two threads from both passing
        // this check and registering twice.
        if (callback != null) return
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                IOTLogger.info(TAG, "default network available: $network")
            }

            override fun onLost(network: Network) {
                IOTLogger.info(TAG, "default network lost: $network")
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                // The checks run in this order, so a network that reports both Wi-Fi and cellular
                // is logged as wifi.
                val transport = when {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                    else -> "other"
                }
                IOTLogger.info(TAG, "default network $network: $transport")
            }
        }
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        // Set only after registration returns. If registerDefaultNetworkCallback throws, callback
        // stays null and a later call tries again.
        callback = networkCallback
    }
}
