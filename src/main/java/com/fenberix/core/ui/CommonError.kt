/*
 * Draws a centered, vertically scrollable status screen: an illustration, a fixed gap, a dark
 * title and a lighter subtitle. CommonError uses fixed error strings and adds a retry button that
 * forwards taps to the caller's click lambda. EmptyIndicator shows caller-supplied texts and has
 * no action. In the retry button, background and clip come before clickable, so the ripple stays
 * inside the rounded shape. The final wrapContentSize centers the text inside the 48dp bar.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.fenberix.core.R
import com.fenberix.core.extension.getSdp

/**
 * The default modifier gives a full-screen white fill. Passing any modifier replaces both the size
 * and the background, so callers must add them back if wanted.
 */
@Composable
fun CommonError(
    modifier : Modifier = Modifier.fillMaxSize().background(Color.White),
    click: () -> Unit,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // Scrolling keeps content reachable when it is taller than the screen, for example with a
        // large font scale. The Box centers the column only when it fits.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription makes accessibility services treat the image as
            // decorative, leaving the message to the two texts below.
            Image(
                painter = painterResource(id = R.drawable.common_network_error),
                contentDescription = null,
                modifier = Modifier.width(getSdp(250)).height(getSdp(162))
            )
            Spacer(modifier = Modifier.height(getSdp(47)))
            Text(
                text = stringResource(R.string.common_error),
                color = Color(0xFF3D3A4B),
                fontSize = BIG_TITLE_FONT
            )
            Text(
                text = stringResource(R.string.common_network_refresh_error),
                color = Color(0xFF9B9DB1),
                fontSize = SMALL_FONT
            )
            // Retry button: rounded, filled background, clickable text centered inside
            Text(
                text = stringResource(R.string.common_click_retry),
                modifier = Modifier
                    .padding(start = getSdp(120), top = 46.dp, end = getSdp(120))
                    .fillMaxWidth()
                    .height(48.dp)
                    .background(
                        color = Color(0xFF8251EC),
                        shape = RoundedCornerShape(7.5.dp)
                    )
                    .clip(shape = RoundedCornerShape(7.5.dp))
                    .clickable { click() }
                    .wrapContentSize()
                ,
                color = Color.White,
                fontSize = BIG_TITLE_FONT,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Default title and subtitle are read from string resources at call time, which works because a
 * composable's default arguments run in composable context. It shares CommonError's drawable and
 * layout but has no retry button.
 */
@Composable
fun EmptyIndicator(
    modifier : Modifier = Modifier.fillMaxSize(),
    title : String = stringResource(id = R.string.sm_msg_no_device),
    subTitle : String = stringResource(id = R.string.sm_msg_no_device_sub)
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // This column scrolls and centers the same way as in CommonError, so both screens line up
        // identically.
        Column(
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = R.drawable.common_network_error),
                contentDescription = null,
                modifier = Modifier.width(getSdp(250)).height(getSdp(162))
            )
            Spacer(modifier = Modifier.height(getSdp(47)))
            Text(
                text = title,
                color = Color(0xFF3D3A4B),
                fontSize = BIG_TITLE_FONT
            )
            // The subtitle reuses CommonError's lighter color and SMALL_FONT, so empty and error
            // states look alike.
            Text(
                text = subTitle,
                color = Color(0xFF9B9DB1),
                fontSize = SMALL_FONT
            )
        }

    }
}
