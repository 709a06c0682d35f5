/*
 * Starter callback: first-entry initialization, then one-time route injection and background
 * startup work guarded by the activity's flag.
 */
package com.fenberix.main.starter

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import com.acme.service.IMobClickService
import com.acme.service.exts.service
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.util.FirstEnterApp
import com.fenberix.init.InitManager
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class StarterOnceCallback(private val activity: StarterActivity, private val view: ComposeView) :
    () -> Unit {

    override fun invoke() {

        if (FirstEnterApp.isFirstEnterApp(activity)) {
            // 所有初始化操作放在这里
            InitManager.executeJobs(view.context)
            service(IMobClickService::class.java)?.onAppEndTime()

            // Marked only after the jobs finish; an exception thrown above skips this mark.
            FirstEnterApp.enterApp(view.context)
        }

        // compareAndSet lets only the first caller through, even across repeated or concurrent
        // invocations.
        if (activity.onceFlag.compareAndSet(false, true)) {
            // 基本都是只执行一次的操作
            // 路由注入启动
            ARouter.getInstance().inject(activity)
            Logger.info("jdoe", "in callback")
            // Runs on the IO dispatcher in the activity's lifecycleScope, so it is cancelled when
            // the activity is destroyed.
            activity.lifecycleScope.launch(Dispatchers.IO) { StarterActivityOnCreate1141(activity).invoke() }
        }
    }
}
