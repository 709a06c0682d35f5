/*
 * Holds the header's display values, with a default for every field, so MineHeadUIState() builds
 * an empty state.
 */
package com.fenberix.main.mine.view

data class MineHeadUIState(
    val nickName: String = "",
    val subTitle: String = "",
    val vipEndTime: String? = null,
    val avatarUrl: String = "",
    val numb1: String = "",
    val numb2: String = "",
    val desc1: String = "",
    val desc2: String = "",
    val isVIP: Boolean = false,
)
