/*
 * Groups device work-mode codes as string constants "0" to "4", not as integers.
 */
package com.fenberix.aliyun.iot

class IotConstant {
    object IotWorkModel {
        const val STANDARD_MODE = "0" //标准
        const val ALWAYS_VIDEO_RECORD_MODE = "1" //全天录像
        const val SLEEP_WAKE_MODE = "2"//休眠待机
        const val POWER_SAVE_MODE = "3"//省电
        const val TEMPORARY_POWER_SAVE_MODE = "4"//临时省电
    }
}
