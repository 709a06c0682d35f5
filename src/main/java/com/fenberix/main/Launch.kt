package com.fenberix.main

import com.alibaba.android.arouter.launcher.ARouter

/** App pages that MainActivity opens by name. */
enum class Route(val path: String) {
    SETTING_LANGUAGE("/setting/language"),
}

/** Opens an app page through ARouter. */
object Launch {
    fun launch(route: Route) {
        ARouter.getInstance().build(route.path).navigation()
    }
}
