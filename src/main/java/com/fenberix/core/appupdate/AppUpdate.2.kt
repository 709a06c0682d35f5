package com.fenberix.core.appupdate

import com.fenberix.core.util.GlobalProperties

const val TAG = "AppUpdate"
private const val CHECK_UPDATE_TIME = 1000
/**
 * Evaluated once at class load; GlobalProperties.application() must already be set.
 */
val AUTHORITIES = GlobalProperties.application().packageName + ".fileProvider"
const val UPDATE_DIRECTOR = "app_update"
