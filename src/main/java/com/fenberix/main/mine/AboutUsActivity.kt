/*
 * Hosts the about screen in Compose; its back action finishes this activity.
 */
package com.fenberix.main.mine

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.fenberix.main.mine.view.AboutUsScreen

/** The about page of the mine tab's menu (acme://mine_module/about_us). */
class AboutUsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AboutUsScreen(onBack = { finish() })
        }
    }
}
