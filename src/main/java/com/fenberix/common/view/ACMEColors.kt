/*
 * Shared Compose colors, written as ARGB longs whose top byte is alpha. Some colors also get a
 * lower-case alias property and a getter function. Their JvmName annotations give each one a
 * distinct JVM method name, because otherwise color999 and Color999 would both compile to
 * getColor999. The same holds for getColorGray and the ColorGray getter.
 */
package com.fenberix.common.view

import androidx.compose.ui.graphics.Color

val Color333 = Color(0xFF333333)      // 深色文字
val Color999 = Color(0xFF999999)      // 浅色文字
@get:JvmName("color999Alias") val color999 = Color999
val ColorF5 = Color(0xFFFFFFFF)     //背景颜色,按钮文字颜色
@get:JvmName("colorF5Alias") val colorF5 = ColorF5
val ColorGray = Color(0xFF9B9DB1)     // Gray color
@get:JvmName("colorGrayAlias") val colorGray = ColorGray
@JvmName("colorGrayOf") fun getColorGray(): Color = ColorGray

val ColorPurple = Color(0xFF5F2AD1)
@get:JvmName("colorPurpleAlias") val colorPurple = ColorPurple
@JvmName("colorPurpleOf") fun getColorPurple(): Color = ColorPurple
/**
 * Alpha 0x10 out of 0xFF leaves the purple a faint tint.
 */
val ColorPurpleHalf = Color(0x105F2AD1)     //按钮背景色
val ColorHalfTransparent =  Color(0x10000000) //对话框蒙层

/**
 * Alpha 0x66 dims more strongly than ColorHalfTransparent's 0x10, and ColorHalfTransparent3's 0x9E
 * dims more still.
 */
val ColorHalfTransparent2 = Color(0x66000000)
@get:JvmName("colorHalfTransparent2Alias") val colorHalfTransparent2 = ColorHalfTransparent2
@JvmName("colorHalfTransparent2Of") fun getColorHalfTransparent2(): Color = ColorHalfTransparent2
val ColorHalfTransparent3 = Color(0x9E000000)
@get:JvmName("colorHalfTransparent3Alias") val colorHalfTransparent3 = ColorHalfTransparent3

val ColorPurpleLight = Color(0xFFE0D4F8)
val ColorMainBg = Color(0XFFF5F5F9)
@get:JvmName("colorMainBgAlias") val colorMainBg = ColorMainBg
@JvmName("colorMainBgOf") fun getColorMainBg(): Color = ColorMainBg
