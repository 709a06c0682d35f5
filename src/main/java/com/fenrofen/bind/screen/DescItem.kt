/*
 * Holds one icon-and-text description entry, and every field has a default.
 */
package com.fenrofen.bind.screen

import androidx.annotation.DrawableRes

data class DescItem(
    @DrawableRes val headIcon: Int = 0,
    val title: String = "",
    val content1: String = "",
    val content2: String = "",
)
