/*
 * Hosts the BindSelectDevice Compose screen inside a layout's ComposeView. The screen's back
 * callback closes this activity.
 */
package com.fenberix.main.device

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView

import com.fenberix.main.R

class SelectDeviceForBindActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before findViewById, or the ComposeView lookup fails.
        setContentView(R.layout.activity_compose)
        findViewById<ComposeView>(R.id.composeView).setContent {
            BindSelectDevice(
                back = {
                    finish()
                }
            )
        }
    }
}
