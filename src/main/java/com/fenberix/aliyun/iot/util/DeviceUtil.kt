/*
 * getNetType returns the fixed string "NET_WIFI" whatever argument is passed.
 */
package com.fenberix.aliyun.iot.util

class DeviceUtil {
    companion object {
        fun getNetType(dn: String): String {

            return "NET_WIFI"
        }
    }
}
