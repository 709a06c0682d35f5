/*
 * Holds fixed composable lambdas as shared fields. Two of them draw nothing: one takes tab
 * positions and ignores them. The third shows a cloud drawable sized 74 by 51 sdp, with 18 sdp
 * vertical padding.
 */
package com.fenberix.main.msg.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.fenberix.core.extension.sdp
import com.fenberix.msg.R

/**
 * Takes the tab position list but draws nothing.
 */
@JvmField
val `lambda-1`: @Composable (List<TabPosition>) -> Unit = { _ -> }

/**
 * Empty content slot that emits nothing.
 */
@JvmField
val `lambda-2`: @Composable () -> Unit = {}

// 警示Toolbar图标
@JvmField
val `lambda-3`: @Composable () -> Unit = {
    val iconSize = 74.sdp
    val iconHeight = 51.sdp
    val iconSha = 18.sdp
    val iconHor = 0.sdp
    Image(painter =
              painterResource(R.drawable.sm_event_cloud), null, modifier =
              Modifier.padding(horizontal = iconHor, vertical = iconSha).width(iconSize).height(iconHeight))
}
