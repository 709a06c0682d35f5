/*
 * Composable content that draws the centred title text asking for a device name inside a
 * ConstraintLayout. It takes the layout scope and the reference input2 from its caller. It applies
 * StartToParentStart, so the text is pinned to the parent's start edge. Colour, font size and
 * string resource are fixed. The text style comes from the current LocalTextStyle, with only the
 * alignment replaced.
 */
package com.fenrofen.bind.component

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.fenberix.core.extension.string
import com.fenberix.core.ui.BIG_TITLE_FONT

class NameInputLabel(
    private val scope: ConstraintLayoutScope,
    private val input2: ConstrainedLayoutReference,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // Skips the body when the changed flags show nothing new and the composer can skip.
        if (changed and 0xB == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1341260811,
                    changed,
                    -1,
                    "com.fenrofen.bind.component.FenrofenBindDeviceSuccess.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FenrofenBindDeviceSuccess.kt:246)",
                )
            }
            val value = Color(4288256409L)
            // constrainAs can only be called inside the ConstraintLayout scope, hence the with
            // block around it.
            val modifier = with(scope) { Modifier.constrainAs(input2, StartToParentStart) }
            val font = BIG_TITLE_FONT
            val text = string(com.mhy.lib_fenrofen_ui.R.string.wifi_bind_input_device_name)
            Text(
                text = text,
                modifier = modifier,
                color = value,
                fontSize = font,
                style = LocalTextStyle.current.copy(textAlign = TextAlign.Center),
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
