/*
 * Draws a full-screen page on a light lavender background, inside a status bar of the same color
 * with dark icons. From top to bottom it shows a back title whose tap calls back, a default user
 * image, two messages filled with userName, and BindDeviceBottom pushed to the lower edge. It
 * keeps no state, so the caller supplies both the name and the back action.
 */
package com.fenberix.aliyun.iot.component.devicebind

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.fenberix.aliyun.iot.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.AcmeBackTitle
import com.fenberix.core.ui.AcmeStatusBar
import com.fenberix.core.ui.MID_TITLE_FONT

@Composable
fun BindDeviceAreadyBind(back: () -> Unit, userName: String) {
    AcmeStatusBar(color = Color(0xFFF3F3FD), darkIcons = true) {
        Column(modifier = Modifier.fillMaxSize().background(Color(0xFFF3F3FD))) {
            // The lambda forwards the title's back tap to the caller's back callback, and 0.dp is
            // passed as its second argument.
            AcmeBackTitle(stringResource(id = R.string.wifi_bind_already_binded), 0.dp, back = { back() })
            Spacer(modifier = Modifier.height(100.sdp))
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    painter = painterResource(id = R.drawable.user_default_icon), contentDescription = null, modifier = Modifier.size(144.sdp)
                )
                Spacer(modifier = Modifier.height(22.sdp))
                // userName is passed as the format argument of the string resource, and the 50
                // horizontal padding keeps a long name wrapping away from the screen edges.
                Text(
                    text = stringResource(id = R.string.wifi_bind_already_binded_tip2, userName),
                    modifier = Modifier.padding(horizontal = 50.sdp).align(Alignment.CenterHorizontally),
                    color = Color(0xFF131033),
                    fontSize = MID_TITLE_FONT
                )
            }
            Spacer(modifier = Modifier.height(62.dp))
            // This message sits in the outer column rather than the centered inner one, so its own
            // align call is what centers it.
            Text(
                text = stringResource(id = R.string.wifi_bind_already_binded_tip, userName),
                modifier = Modifier.padding(horizontal = 50.sdp).align(Alignment.CenterHorizontally),
                color = Color(0xFF131033),
                fontSize = MID_TITLE_FONT
            )

            // Weight 1f takes whatever height the fixed items leave, which keeps BindDeviceBottom
            // 74 dp above the bottom edge.
            Spacer(modifier = Modifier.weight(1f))
            BindDeviceBottom(Modifier)
            Spacer(modifier = Modifier.height(74.dp))
        }
    }
}
