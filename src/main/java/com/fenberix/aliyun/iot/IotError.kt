/*
 * Holds error codes for an offline device and an existing voice intercom.
 */
package com.fenberix.aliyun.iot

object IotError {
    /**
     * Offline is kept both as this integer and as the string code below.
     */
    const val DEVICE_OFFLINE = -1

    //6205 alierrorcode 代表设备不在线
    const val DEVICE_OFFLINE_ALIERROCODE = "6205"

    const val VOICE_INTERCOM_EXISTED= 9543
}
