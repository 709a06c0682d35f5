/*
 * Pairs each stream quality level with a numeric index and a label loaded from string resources.
 */
package com.fenrofen.live.core

import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.string

enum class StreamVideoQuality(var index:Int, var qualityName:String) {
    UNKNOWN(-1,""),
    SD(100,string(R.string.fenrofen_live_mid)),
    HD(101,string(R.string.fenrofen_live_high)),
    FHD(102,string(R.string.fenrofen_live_fhd)),
    UHD(103,string(R.string.fenrofen_live_uhd))
}
