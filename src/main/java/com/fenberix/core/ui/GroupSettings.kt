package com.fenberix.core.ui

/**
 * Desc: 设置页面，每个item的配置item
 */

/**
 * 视图上面每一部分的分组 view构成
 */
data class GroupSettings(
    val name: String,
    val settingList: List<ItemSetting>
)
