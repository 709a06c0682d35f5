/*
 * Builds a column of white, rounded, tappable cards for the device settings screen: an optional
 * reboot card and an always-present delete card. The reboot card's visibility is read from the
 * "baseInfo" object in uiState's data on each recomposition. Taps only raise the caller-owned
 * rebootShow or deleteShow flags to true; whatever watches those flags reacts to them and is
 * responsible for clearing them.
 */
package com.fenberix.devicesetting.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BaseViewModelState
import com.fenberix.core.ui.MID_TITLE_FONT
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.devicesetting.R

@Composable
fun DeviceSettingMainScreenButtons(
    rebootShow: MutableState<Boolean>,
    deleteShow: MutableState<Boolean>,
    uiState: State<BaseViewModelState>
){
    // The 30.sdp horizontal padding applies to both sides, so each fillMaxWidth card spans the
    // screen width minus 60.sdp.
    Column(
        modifier = Modifier.padding(horizontal = 30.sdp),
        verticalArrangement = Arrangement.Top
    ){
        Spacer(modifier = Modifier.height(30.sdp))

        // Reboot is only offered while the device is online and awake
        if(uiState.value.data.getJSONObject("baseInfo")?.getBoolean("online") == true){
            // The check is == false rather than a negation, so a null from either safe call hides
            // the card, just as a null online lookup fails the outer == true check.
            if(uiState.value.data.getJSONObject("baseInfo")?.getBoolean("sleep") == false) {
                Box(
                    modifier = Modifier
                        .background(Color.White, RoundedCornerShape(20.sdp))
                        .fillMaxWidth()
                        .height(108.sdp)
                        .clickableWithoutIndication {
                            // This lambda only sets the flag and nothing here resets it, so a
                            // second tap while it is still true changes nothing.
                            rebootShow.value = true
                        },
                    contentAlignment = Alignment.Center
                ){
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Image(
                            painter = painterResource(id = R.drawable.device_setting_reboot),
                            contentDescription = null,
                            modifier = Modifier
                                .width(32.sdp)
                                .height(28.sdp)
                        )
                        Spacer(modifier = Modifier.width(24.sdp))
                        Text(
                            text = stringResource( R.string.device_setting_reboot),
                            color = Color(0xFF131033),
                            fontSize = MID_TITLE_FONT
                        )
                    }

                }
                // This gap sits inside the condition, so when the reboot card is hidden the delete
                // card moves up to just 30.sdp below the top.
                Spacer(modifier = Modifier.height(33.sdp))
            }
        }

        // This card does not depend on uiState, so delete stays available even when the device is
        // offline or asleep.
        Box(
            modifier = Modifier
                .background(Color.White, RoundedCornerShape(20.sdp))
                .fillMaxWidth()
                .height(108.sdp)
                .clickableWithoutIndication {
                    // Like the reboot tap, this only raises the flag; the owner of deleteShow must
                    // set it back to false.
                    deleteShow.value = true
                },
            contentAlignment = Alignment.Center
        ){
            Text(
                text = stringResource( R.string.device_setting_delete),
                color = Color(0xFFB4272E),
                fontSize = MID_TITLE_FONT
            )
        }

        // This fixed 128.sdp spacer leaves empty space below the last card.
        Spacer(modifier = Modifier.height(128.sdp))
    }
}
