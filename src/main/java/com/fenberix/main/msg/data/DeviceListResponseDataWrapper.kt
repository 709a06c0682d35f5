package com.fenberix.main.msg.data

import com.fenberix.api.user.DeviceListResponseData

/**
 * The devices a repository fetched for the message tab; data stays null when the fetch failed.
 */
class DeviceListResponseDataWrapper {
    var data: List<DeviceListResponseData>? = null
}
