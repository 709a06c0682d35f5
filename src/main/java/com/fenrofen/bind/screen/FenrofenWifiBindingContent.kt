/*
 * Builds the Wi-Fi binding screen inside a caller's ConstraintLayout: a voice icon at the top end,
 * a loading indicator near the top center, and three tip texts stacked below the loader. Each
 * child is placed by this package's ConstrainScope helpers. The composable records the scope's
 * helpersHashCode, resets the scope, adds its children, then calls onHelpersChanged if the hash
 * differs. The Suppress lets it use those scope members, which are not public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.fenrofen.bind.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.mhy.lib_fenrofen_ui.R
import com.fenrofen.bind.component.BindDescItem
import com.fenrofen.bind.component.FenrofenBindLoading
import com.fenberix.core.extension.getSdp

@Composable
fun ConstraintLayoutScope.FenrofenWifiBindingContent(onHelpersChanged: () -> Unit) {
    // The snapshot must come before reset() and the children, so the check at the end compares the
    // previous hash with the new one.
    val helpersHashCode = helpersHashCode
    reset()
    val (loadingRef, columnRef, iconRef) = createRefs()

    Image(
        painter = painterResource(id = R.drawable.fenrofen_bind_voice_icon),
        contentDescription = null,
        modifier = Modifier
            .constrainAs(iconRef) {
                linkEndAndTopToParent()
            }
            .size(getSdp(50)),
    )

    FenrofenBindLoading(
        modifier = Modifier
            .constrainAs(loadingRef) {
                centerHorizontallyAndTopToParent()
            }
    )

    // The constraint lambda is remembered with loadingRef as its key, so the same lambda is reused
    // until the loader reference changes. The getSdp(100) padding on each side narrows the tips.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier.constrainAs(columnRef, remember<ConstrainScope.() -> Unit>(loadingRef) {
            { linkTopBelowLoading(loadingRef) }
        }).padding(start = getSdp(100), end = getSdp(100))
    )
    {

        BindDescItem(modifier = Modifier, desc = stringResource(R.string.fenrofen_bind_wifi_binding_tip1))

        Spacer(modifier = Modifier.height(getSdp(20)))

        BindDescItem(modifier = Modifier, desc = stringResource(R.string.fenrofen_bind_wifi_binding_tip2))

        Spacer(modifier = Modifier.height(getSdp(20)))

        BindDescItem(modifier = Modifier, desc = stringResource(R.string.fenrofen_bind_wifi_binding_tip3))

    }

    // A changed hash means this pass built different helpers, so the caller is notified.
    if(this.helpersHashCode != helpersHashCode) {
        onHelpersChanged()
    }
}
