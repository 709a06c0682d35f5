/*
 * Renders one selectable entry of a work-mode list: a selection icon, the name with an optional
 * red tip, and a "more" icon that toggles a fading description panel underneath. Selection is not
 * stored here. The icon only mirrors the caller's enable flag, and tapping it just reports index
 * through onSwitchClick, so the caller must pass a new enable value to change the icon. Only the
 * expand state lives inside the item, kept across recompositions by remember.
 */
package com.fenrofen.settings.ui.alarm

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreHoriz
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.fenberix.common.view.colorGray
import com.fenberix.common.view.colorPurple
import com.fenberix.core.R
import com.fenberix.core.extension.getSdp
import com.fenberix.core.ui.MENU_SMALL_FONT
import com.fenberix.core.ui.clickableWithoutIndication

/**
 * @param tips 提醒
 * @param desc 介绍
 * @param enable 选中or未选中
 * @param index 点击第几个
 */
@Composable
fun WorkModeItem(modifier: Modifier = Modifier, name: String,
              tips:String="", desc: String, enable: Boolean, index: Int,
              onSwitchClick:(Int)->Unit) {
    // Starts collapsed and is remembered per item, so the expand state is lost if the item leaves
    // composition.
    var clicked by remember { mutableStateOf(false) }
    Column (modifier=modifier,verticalArrangement =Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        Row (
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically

        ){
            // The drawable follows enable alone; tapping does not flip it locally.
            Image(painter = painterResource(
                if (enable) R.drawable.icon_selected
                else R.drawable.icon_unselected
            ) ,
                contentDescription = null,
                modifier=Modifier.padding(end =getSdp(34)).
                width(getSdp(32)).height(getSdp(32)).clickableWithoutIndication{
                    // Reports which item was tapped, for example index 2, and the parent decides
                    // whether item 2 becomes enabled.
                    onSwitchClick(index)
                }
            )
            Column(
                modifier=Modifier
            ) {
                Text(text = name )
                // An empty tips value, which is the default, draws no second line.
                if(tips.isNotEmpty()){
                    Text(text = tips, color = Color.Red, fontSize = MENU_SMALL_FONT)
                }
            }
            // The weighted spacer takes all leftover row width, which pushes the "more" icon to
            // the right edge.
            Spacer(modifier = Modifier.weight(1f))
            // Each tap toggles clicked, which tints this icon purple while open and drives the
            // panel below.
            Icon(
                imageVector = Icons.Filled.MoreHoriz,
                contentDescription = null,
                modifier = Modifier.clickable { clicked = !clicked },
                tint = if (clicked) colorPurple else colorGray
            )
        }
        // The panel is shown only while clicked is true, and it fades in and out instead of
        // appearing instantly.
        AnimatedVisibility(
            visible = clicked,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            Column(modifier=Modifier) {
                // A divider one unit tall, with 34 units of space above and 17 below, in
                // translucent gray-blue.
                Spacer(
                    modifier = Modifier
                        .padding(top = getSdp(34), bottom = getSdp(17))
                        .fillMaxWidth()
                        .height(getSdp(1))
                        .background(Color(0x669B9DB1))
                )
                // Uses the same base color as the divider with alpha 0xAA instead of 0x66, so the
                // text is more opaque than the line.
                Text(
                    text = desc,
                    color = Color(0xAA9B9DB1),
                    fontSize = MENU_SMALL_FONT
                )
            }

        }
    }
}
