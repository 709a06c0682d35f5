package com.fenberix.core.ui

/**
 * How the right side of a setting item is handled: LINK opens a further page (shown with an arrow),
 * LABLE only shows the value.
 */
enum class SettingType {
    LINK,
    LABLE
}
