package com.fenberix.main.starter

import androidx.lifecycle.lifecycleScope
import com.acme.service.fenrofen.IFenroFenUIService
import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.lib.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class StarterActivityOnCreate1141(private val activity: StarterActivity) :
    suspend () -> Unit {
    override suspend fun invoke() {
        // Without a refresh token, go straight to login and skip FenroFen.
        if (activity.loginService.hasRefreshToken()) {
            // 调用美睿的登录接口
            val fenrofenService = ARouter.getInstance().navigation(IFenroFenUIService::class.java)
            // If ARouter finds no IFenroFenUIService, nothing happens: no jump and no login.
            fenrofenService?.loginFenroFen { success ->
                Logger.info("${activity.logTag} loginFenroFen onCreate: success=$success")
                if (success) {
                    // 美睿登录成功
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        activity.jumpToActivity(activity.mainAct)
                    }
                } else {
                    activity.login()
                }
            }
        } else {
            activity.login()
        }
    }
}
