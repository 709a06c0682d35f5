/*
 * Stream quality options that pair a numeric index with a label, loaded once when the enum is
 * initialized.
 */
package com.fenberix.player.core

import com.fenberix.player.R

enum class StreamVideoQuality(var index: Int, var qualityName: String) {

    LOW(0, com.fenberix.core.extension.string(R.string.land_live_menu_liuchang)),

    /**
     * Index values don't follow declaration order (NORMAL is 4), so ordinal can't stand in for
     * index.
     */
    NORMAL(4, com.fenberix.core.extension.string(R.string.land_live_menu_biaoqing)),       //SD
    MID(1, com.fenberix.core.extension.string(R.string.land_live_menu_gaoqing)),           //HD
    HIGH(2, com.fenberix.core.extension.string(R.string.land_live_menu_jiqing)),           //UD
    AUTO(3, com.fenberix.core.extension.string(R.string.land_live_menu_auto))
}
