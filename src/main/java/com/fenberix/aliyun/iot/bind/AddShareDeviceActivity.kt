/*
 * Shows a dialog asking whether to accept a shared device, and closes the activity when the user
 * cancels or confirms. onCreate runs ARouter injection first, which fills shareKey from the
 * intent, and only then sets the Compose content. Two remembered flags drive the result. Confirm
 * sets them inside a coroutine, and the recomposition that follows takes the finish branch instead
 * of showing the dialog again. AcceptDialog is the shared body, used by the alert and by
 * ShareDialog, which makes the whole body tappable.
 */
package com.fenberix.aliyun.iot.bind

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.R
import com.fenberix.core.extension.sdp
import com.fenberix.core.ui.BIG_TITLE_FONT
import com.fenberix.core.ui.CommonAlertDialog
import com.fenberix.core.ui.SMALL_FONT
import kotlinx.coroutines.launch

class AddShareDeviceActivity : ComponentActivity() {

    /**
     * This is lateinit, so reading it before injection has set it, or when the intent had no
     * "shareKey" string, throws UninitializedPropertyAccessException.
     */
    lateinit var shareKey: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before anything reads shareKey, because the generated syringe is what
        // assigns it.
        ARouter.getInstance().inject(this)
        setContent {
            val coroutineScope = rememberCoroutineScope()
            var isGone by remember { mutableStateOf(false) }
            var isFinish by remember { mutableStateOf(false) }

            // It stays false until confirm sets it. The recomposition that change triggers takes
            // the else branch instead.
            if (!isFinish) {
                CommonAlertDialog(
                    content = { AcceptDialog() },
                    cancel = { finish() },
                    confirm = {
                        coroutineScope.launch {
                            isGone = true
                            // With this guard, a repeated confirm tap does not write the state a
                            // second time.
                            if (!isFinish) {
                                isFinish = true
                            }
                        }
                    })
            } else {
                // Runs during composition after confirm, so the activity closes without drawing
                // the dialog again.
                finish()
            }
        }

    }

    @Composable
    fun ShareDialog(click: () -> Unit) {
        // The dismiss callback is empty, so back presses and taps outside do not close the dialog.
        // Only a tap on the content calls click.
        Dialog(onDismissRequest = {}) {
            Box(modifier = Modifier.clickable { click() }) {
                AcceptDialog()
            }
        }
    }

    @Composable
    fun AcceptDialog() {
        // The illustration sits 70dp from the start edge and 45dp from the top. The two texts
        // below it are centred across the full width.
        Column(
            modifier = Modifier
                .padding(top = 45.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Image(
                painterResource(id = R.drawable.device_accpet_share),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 70.dp)
                    .width(117.dp)
                    .height(66.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 18.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = stringResource(id = R.string.device_share_whether_accept_device_tip),
                    color = Color(0xFF131033),
                    fontSize = BIG_TITLE_FONT
                )
                // The horizontal padding uses sdp on both sides while the top gap uses dp, which
                // keeps the tip narrower than the title.
                Text(
                    text = stringResource(id = R.string.device_share_confirm_tip),
                    modifier = Modifier.padding(
                        start = 106.sdp,
                        top = 6.dp,
                        end = 106.sdp
                    ),
                    color = Color(0xFF9B9DB1),
                    fontSize = SMALL_FONT
                )

                // This leaves a fixed 37dp of empty space beneath the tip text inside the dialog
                // body.
                Spacer(modifier = Modifier.height(37.dp))

            }
        }
    }

}
