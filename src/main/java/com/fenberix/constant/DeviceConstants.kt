package com.fenberix.constant

object DeviceConstants {
    /**
     * Shared key string, so every reader and writer must use this value.
     */
    val DevicePropertyValue = "devicePropertyValue"
}
