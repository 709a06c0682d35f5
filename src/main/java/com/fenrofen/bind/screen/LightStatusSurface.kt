/*
 * Draws a fixed-size white rounded card that plays an audio clip and lists three light states,
 * each given a drawable, a status string and a description. The class is itself a composable
 * lambda, so callers pass the instance where a @Composable () -> Unit is expected and it renders
 * during composition. The first two items' click handlers open the same routed activity, while
 * only the third, marked canBeNext, calls the next callback given at construction.
 */
package com.fenrofen.bind.screen

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.alibaba.android.arouter.launcher.ARouter
import com.fenrofen.bind.component.PlayAAC
import com.mhy.lib_fenrofen_ui.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.string
import com.fenberix.player.biz.oncecall.player.MediaItem

/**
 * context is used only to open the bundled audio asset; next is called only from the third item's
 * click handler.
 */
internal class LightStatusSurface(
    private val context: Context,
    private val next: () -> Unit
) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // The card is fixed at getSdp(622) by getSdp(500), and the column has no scroll modifier.
        Surface(
            shape = RoundedCornerShape(getSdp(20)),
            modifier = Modifier.width(getSdp(622)).height(getSdp(500)),
            color = Color.White,
        ) {
            // This runs on every recomposition and opens a fresh asset file descriptor each time;
            // openFd throws if the asset is missing or stored compressed.
            PlayAAC(MediaItem(context.resources.assets.openFd("fenrofen_0039.aac")))
            Column(
                modifier = Modifier.padding(start = getSdp(46), top = getSdp(55), end = getSdp(68)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The header gets an extra getSdp(20) start inset on top of the column's
                // getSdp(46) padding.
                Text(
                    text = stringResource(R.string.fenrofen_bind_light_status),
                    modifier = Modifier.padding(start = getSdp(20)),
                    color = Color(0xFF131033),
                    fontSize = 14.sp
                )
                // The gap under the header is getSdp(33); gaps between items are getSdp(50).
                Spacer(modifier = Modifier.height(getSdp(33)))
                // Both non-final items use the same route, so changing the destination means
                // editing both click lambdas.
                LightItemStatus(
                    modifier = Modifier,
                    drawable = R.drawable.fenrofen_4g_light_red,
                    lightStatus = string(R.string.fenrofen_bind_light_red_tip1),
                    desc = string(R.string.fenrofen_bind_light_red_tip2),
                    click = { ARouter.getInstance().build("/meari4GBindDesc/activity").navigation() }
                )
                Spacer(modifier = Modifier.height(getSdp(50)))
                LightItemStatus(
                    modifier = Modifier,
                    drawable = R.drawable.fenrofen_4g_light_red_blue,
                    lightStatus = string(R.string.fenrofen_bind_light_red_blue_tip1),
                    desc = string(R.string.fenrofen_bind_light_red_blue_tip2),
                    click = { ARouter.getInstance().build("/meari4GBindDesc/activity").navigation() }
                )
                Spacer(modifier = Modifier.height(getSdp(50)))
                // Only this item sets canBeNext and forwards its click to next instead of the
                // router.
                LightItemStatus(
                    modifier = Modifier,
                    canBeNext = true,
                    drawable = R.drawable.fenrofen_4g_light_blue,
                    lightStatus = string(R.string.fenrofen_bind_light_blue_tip1),
                    desc = string(R.string.fenrofen_bind_light_blue_tip2),
                    click = { next() }
                )
            }
        }
    }
}
