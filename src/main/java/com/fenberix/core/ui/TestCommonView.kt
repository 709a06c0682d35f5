/*
 * Builds two Compose pieces for list screens: a tappable label row whose check box reflects
 * RadioCheckData, and a white rounded card with a title, an inset gray divider and caller-supplied
 * content.
 */
package com.fenberix.core.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.fenberix.common.view.colorGray
import com.fenberix.core.extension.getSdp
import com.fenberix.core.extension.getStu
import com.fenberix.core.extension.noIndicatorClickable

@Composable
fun <T> CheckLineItem(
    data: RadioCheckData<T>,
    onClick: () -> Unit = {},
) {
    // Height comes before padding, so the 30-unit side padding sits inside the 108-unit row; taps
    // show no ripple.
    val modifier = Modifier
        .height(getSdp(108))
        .padding(horizontal = getSdp(30))
        .noIndicatorClickable {
            onClick()
        }
    Row(
        modifier = modifier,
         horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = data.label,
            fontSize = getStu(28))
        // The weighted spacer takes all leftover width, pushing the check box to the row's end.
        Spacer(Modifier.weight(1f))
        // Row and box fire the same onClick and never change data.checked, so the caller must
        // update it for the tick to move.
        SMCheckBox(
            checked = data.checked.value, onClick = onClick)
    }

}

@Composable
fun Section(name : String, child:  @Composable ColumnScope.() -> Unit) {
    // Padding before background keeps the 16-unit top gap outside the white card.
    Column(
        modifier = Modifier
            .padding(top = getSdp(16))
            .background(color = Color.White, shape = RoundedCornerShape(getSdp(15))),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = name,
                modifier = Modifier.padding(
                    start= getSdp(30),
                    top = getSdp(34),
                    bottom = getSdp(34)
                ), fontSize = MID_TITLE_FONT
            )
        }


        // Padding before background and fillMaxWidth makes a 1-unit gray line inset 30 units from
        // each side.
        Spacer(
            Modifier
                .height(getSdp(1))
                .padding(horizontal = getSdp(30))
                .background(color = colorGray)
                .fillMaxWidth())
        Spacer(Modifier.height(getSdp(27)))
        // Content runs in the card's ColumnScope after a 27-unit gap, centered horizontally.
        child()
    }
}
