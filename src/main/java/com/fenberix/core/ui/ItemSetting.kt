package com.fenberix.core.ui

/**
 * Desc: 每个分组中的item封装
 */

/**
 *  设置页面中每个小item布局构成
 *  @param label 左侧标题
 *  @param data 右侧内容
 *  @param key 配合type使用
 *  @param type 对右侧专门处理
 */
data class ItemSetting(
    val label:String,
    val data : String,
    val key : String,
    val type : SettingType
)
