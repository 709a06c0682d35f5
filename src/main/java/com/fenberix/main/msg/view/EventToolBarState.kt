/*
 * States of the event toolbar, covering normal, edit, drop-down and checkbox modes.
 */
package com.fenberix.main.msg.view

enum class EventToolBarState {
    ToolBarStateNormal,
    ToolBarStateEdit,
    ToolBarStateShowDropDown,
    ToolBarStateCheckBoxCheck,
    ToolBarStateCheckBoxUncheck,
}
