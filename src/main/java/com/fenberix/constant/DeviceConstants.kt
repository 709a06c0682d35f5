package com.fenberix.constant

object DeviceConstants {
    /**
     * Shared key string, so every reader and writer must use this value.
     */
    val DevicePropertyValue = "devicePropertyValue"
    @get:JvmName("devicePropertyValueAlias") val devicePropertyValue get() = DevicePropertyValue

    /** Total storage capacity property (the same property the SD-card pages read). */
    val HDDCapacity = "SDStorageCapacity"
    /** Remaining storage capacity property. */
    val HDDCapacityRemain = "SDRemainingStorage"
}
