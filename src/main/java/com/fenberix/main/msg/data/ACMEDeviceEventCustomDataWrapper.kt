/*
 * Holder for an event's custom data; eventData stays null until assigned.
 */
package com.fenberix.main.msg.data

class ACMEDeviceEventCustomDataWrapper {
    var eventData: ACMEDeviceEventCustomData? = null
}
