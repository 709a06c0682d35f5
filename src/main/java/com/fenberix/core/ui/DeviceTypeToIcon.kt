/*
 * Maps camera icon keys to drawable resource IDs; looking up an unknown key in datas returns null.
 */
package com.fenberix.core.ui

import com.fenberix.core.R

/**
 * Desc: 处理 deviceType，和 设备类型对应
 */

class DeviceTypeToIcon {
    val datas = HashMap<String, Int>().apply {
        put("cameraIconBC2", R.drawable.common_bc2_icon)
        put("cameraIconC5", R.drawable.fenrofen_camera_icon05)
        put("cameraIconDB1", R.drawable.fenrofen_ring)
    }
}
