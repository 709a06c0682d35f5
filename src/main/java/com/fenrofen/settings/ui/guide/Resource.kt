/*
 * Pairs a guide image with its description text, both as resource IDs.
 */
package com.fenrofen.settings.ui.guide

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal data class Resource(
    @param:DrawableRes val pic: Int,
    @param:StringRes val desc: Int,
)
