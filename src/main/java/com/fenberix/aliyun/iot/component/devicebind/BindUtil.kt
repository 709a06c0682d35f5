package com.fenberix.aliyun.iot.component.devicebind

import android.net.Network

/**
 * Holds only the static helper below and has no instance state.
 */
class BindUtil {
    companion object {
        fun bindToNetwork(network: Network) {
            // No-op: the process is not bound to the given network.
        }
    }
}
