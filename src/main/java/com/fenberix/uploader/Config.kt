package com.fenberix.uploader

object Config {
    /**
     * The business code getOssAccess is asked with for the app's uploads (device covers).
     */
    const val BIZ_CODE = "device_cover"
}
