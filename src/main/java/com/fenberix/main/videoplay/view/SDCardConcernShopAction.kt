/*
 * Remembers a click handler that hides the dialog, then asks the router to open a fixed shop page
 * in the in-app web view. A navigation callback watches the routing result. The found, arrival and
 * interrupt cases do nothing. Only the lost case acts, sending a view intent for the same link so
 * the system opens it.
 */
package com.fenberix.main.videoplay.view

import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.remember

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.util.GlobalProperties

@Stable
@Composable
internal fun remember203(showDialog: MutableState<Boolean>): () -> Unit {
    return remember(showDialog) {
        {
            // The flag is cleared before routing starts, so the dialog closes whatever the
            // navigation outcome.
            showDialog.value = false
            ARouter.getInstance().build("/webview/activity").withString(
                "uri",
                "https://mall.jd.com/index-12177997.html?from=app"
            ).navigation(null, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {}

                override fun onArrival(postcard: Postcard?) {}

                override fun onInterrupt(postcard: Postcard?) {}

                // The page opens externally only when the in-app web view route is missing.
                override fun onLost(postcard: Postcard?) {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://mall.jd.com/index-12177997.html?from=app"
                        )
                    )
                    // The intent is started from the application context, which has no activity
                    // task, so it needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    GlobalProperties.application().startActivity(intent)
                }
            })
        }
    }
}
