/*
 * Shared Compose styling: sizes, fonts, colours and modifier chains, plus the app's button and
 * back-title composables built from them. The button composables append a shared style modifier
 * after the caller's modifier, clip to the rounded shape and then attach the click handler.
 * clickableWithoutIndication gives a tap handler with no press feedback and is used by the white
 * button and the back area. Modifier order matters throughout, because each step applies to
 * everything after it.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.fenberix.core.R
import com.fenberix.core.extension.sdp

val NORMAL_HORIZONTAL_PADDING = 56.sdp
val NORMAL_HORIZONTAL_DIALOG_PADDING = 11.dp
val BIG_TITLE_FONT = 18.sp
val NORMAL_TITLE_FONT = 17.sp
val MID_TITLE_FONT = 16.sp
val NORMAL_FONT = 15.sp
val SMALL_FONT = 14.sp
val MENU_SMALL_FONT = 12.sp
/**
 * lerp at fraction 0.1 gives the colour 10% of the way from the first colour to the second, so it
 * stays close to the first.
 */
val NORMAL_COLOR = lerp(Color(0xFF8251EC), Color(0xFF5F2AD1), 0.1F)
val NORMAL_BUTTON_HEIGHT = 108.sdp
val NORMAL_ROUNDED_RADIUS = 20.sdp
val NORMAL_GRAY_Color = Color(0x96000000)

/**
 * The padding comes before fillMaxWidth, so the button fills the width minus 56.sdp on each side.
 * The rounded background is drawn only inside that padding.
 */
val BIG_BUTTON_STYLE =
       Modifier
              .padding(start = NORMAL_HORIZONTAL_PADDING, end = NORMAL_HORIZONTAL_PADDING)
              .fillMaxWidth()
              .height(NORMAL_BUTTON_HEIGHT)
              .background(NORMAL_COLOR, RoundedCornerShape(NORMAL_ROUNDED_RADIUS))

/**
 * Fixed 48x193 dp size, unlike the full-width big style.
 */
val NORMAL_BUTTON_STYLE =
       Modifier
              .height(48.dp)
              .width(193.dp)
              .background(NORMAL_COLOR, RoundedCornerShape(NORMAL_ROUNDED_RADIUS))

@Composable
fun AcmeButton(text: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
       // The caller's modifier comes first in the chain, so the fixed style's size and padding
       // apply inside it. clip comes before clickable so the ripple stays within the rounded
       // corners. wrapContentSize comes last, so the text is measured at its own size and centred
       // in the button, while the whole button stays tappable. With a null onClick the button
       // still shows a ripple but does nothing.
       Text(text = text,
              modifier = modifier
                     .then(BIG_BUTTON_STYLE)
                     .clip(RoundedCornerShape(NORMAL_ROUNDED_RADIUS))
                     .clickable { onClick?.invoke() }
                     .wrapContentSize(),
              color = Color.White,
              fontSize = BIG_TITLE_FONT,
              textAlign = TextAlign.Center
       )
}

@Composable
fun AcmeSmallButton(text: String, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
       // Same chain as AcmeButton, but with the fixed-size style and a smaller font.
       Text(text = text,
              modifier = modifier
                     .then(NORMAL_BUTTON_STYLE)
                     .clip(RoundedCornerShape(NORMAL_ROUNDED_RADIUS))
                     .clickable { onClick?.invoke() }
                     .wrapContentSize(),
              color = Color.White,
              fontSize = MID_TITLE_FONT,
              textAlign = TextAlign.Center
       )
}

@Composable
fun AcmeSmallWhiteButton(text: String, modifier: Modifier, onClick: () -> Unit) {
       // border comes before background, so the stroke is drawn over the white fill. Unlike the
       // other buttons, modifier and onClick are required here and there is no press feedback.
       Box(modifier = modifier
              .width(386.sdp)
              .height(96.sdp)
              .border(BorderStroke(1.sdp, Color(0xFFDEE2ED)), RoundedCornerShape(15.sdp))
              .background(Color.White, RoundedCornerShape(15.sdp))
              .clickableWithoutIndication {
                     onClick()
              }, contentAlignment = Alignment.Center) {
              Text(text = text, color = Color(0xFF131033), fontSize = 16.sp)
       }
}

@Composable
fun AcmeBackTitle(title: String, top: Dp = 15.dp, modifier: Modifier = Modifier, back: (() -> Unit)? = null) {
       ConstraintLayout(modifier = modifier
              .padding(top = top)
              .fillMaxWidth()) {
              // The back area is anchored to the left edge. The title fills the space from the
              // back area's end to the parent's end.
              val (titleRef, backRef) = createRefs()
              Box(modifier = Modifier
                     .constrainAs(backRef) {
                            start.linkTo(parent.start, 30.sdp)
                            centerVerticallyTo(parent)
                     }
                     .height(60.dp)
                     .clickableWithoutIndication { back?.invoke() }, contentAlignment = Alignment.Center) {
                     // The image has its own rippled clickable. A tap on the arrow gets that
                     // ripple, while a tap elsewhere in the 60.dp box calls back with no feedback.
                     // Both paths invoke the same back.
                     Image(painter = painterResource(R.drawable.common_black_back), contentDescription = null,
                            modifier = Modifier
                                   .clickable { back?.invoke() }
                                   .width(10.5.dp)
                                   .height(21.dp))
              }

              Text(text = title,
                     modifier = Modifier.constrainAs(titleRef) {
                            centerVerticallyTo(parent)
                            start.linkTo(backRef.end, 30.sdp)
                            end.linkTo(parent.end, 30.sdp)
                            // fillToConstraints with TextAlign.Center centres the title between
                            // the back area and the right margin, not across the whole screen.
                            // Long titles are cut to one line with an ellipsis.
                            width = Dimension.fillToConstraints
                     },
                     fontSize = BIG_TITLE_FONT, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis,
                     maxLines = 1)

       }
}

// Clickable without a ripple or other press indication.
fun Modifier.clickableWithoutIndication(onClick: () -> Unit): Modifier {
       return clickable(interactionSource = MutableInteractionSource(),
              indication = null, onClick = onClick)
}
/**
 * The JvmName keeps this from clashing on the JVM with the extension above, since both compile to
 * a static method taking (Modifier, function).
 */
@JvmName("clickableWithoutIndicationOf") fun clickableWithoutIndication(modifier: Modifier, onClick: () -> Unit): Modifier = modifier.clickableWithoutIndication(onClick)
