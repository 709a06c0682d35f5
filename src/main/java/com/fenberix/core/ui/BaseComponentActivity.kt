package com.fenberix.core.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Compose-only counterpart of BaseActivity: a ComponentActivity whose @Autowired fields are
 * injected from the launching intent right after super.onCreate.
 */
open class BaseComponentActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ARouter.getInstance().inject(this)
    }
}
