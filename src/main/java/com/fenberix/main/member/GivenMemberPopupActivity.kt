/*
 * Shows a popup dialog holding a remotely loaded image with a close icon beneath it, and ends the
 * activity whenever the popup goes away. onCreate hosts PopupContent inside a Compose Dialog. The
 * dialog's dismiss request, a failed image load and a tap on the close icon each call finish(), so
 * the activity lasts only as long as the popup. TAG is used only for the load-error log.
 */
package com.fenberix.main.member

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.clickableWithoutIndication
import com.fenberix.lib.Logger
import com.fenberix.main.R

class GivenMemberPopupActivity : ComponentActivity() {

    val TAG = "GivenMemberPopupActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            // Dismissing the dialog ends the activity too, so no blank activity stays on screen
            // after the popup closes.
            Dialog(onDismissRequest = { finish() }) {
                PopupContent()
            }
        }
    }

    @Composable
    fun PopupContent() {
        // The full-size transparent box centres the column inside the dialog window.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = Color.Transparent),
            contentAlignment = Alignment.Center
        ) {
            // The 50.sdp horizontal padding narrows the column, so the image's fillMaxWidth spans
            // only the space left between the paddings.
            Column(
                modifier = Modifier
                    .padding(horizontal = 50.sdp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // If the image fails to load, the error is logged and the activity finishes,
                // instead of leaving a popup that shows only the close icon.
                AsyncImage(
                    model = "https://assets.example/app/images/member/GivenMember.png",
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth(),
                    onError = {
                        Logger.info(TAG, "load error")
                        finish()
                    }
                )

                Spacer(modifier = Modifier.height(50.sdp))

                // The close icon is a 68.sdp square that finishes the activity on tap without a
                // press indication.
                Image(
                    painter = painterResource(id = R.drawable.common_popup_close),
                    contentDescription = null,
                    modifier = Modifier
                        .size(68.sdp)
                        .clickableWithoutIndication {
                            finish()
                        }
                )
            }
        }
    }
}
