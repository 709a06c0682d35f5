/*
 * Immutable value pairing a checked flag with whether a click caused it.
 */
package com.fenberix.main.msg.data

/**
 * 工具栏Tab全选按钮 中间组件向外传递的数据
 */
data class ToolbarSelectAllState(val checked: Boolean, val byClick: Boolean) {
    override fun toString(): String = "checked=$checked, byClick=$byClick"
}
