/*
 * Handles scanned web links. Outside debug builds, verify accepts only HTTPS URLs on
 * superacme.com. executor hands the content to AcmeRouter.go and always reports success.
 */
package com.fenberix.executor

import android.app.Activity
import com.acme.service.ScanExecutorService
import com.fenberix.core.config.GlobalConfig
import com.fenberix.core.router.AcmeRouter
import kotlin.text.Regex

/**
 *
 * 描    述：扫描跳转URL
 */
class ScanExecutorNavToUrl : ScanExecutorService {

    /**
     * 调试模式下接受任意 http/https 地址。
     */
    override fun verify(url: String): Boolean {
        val result = url.matches(Regex("https://([A-Za-z0-9-]+\\.)*superacme\\.com/.*"))
        return if (GlobalConfig.isDebug) {
            return url.matches(Regex("https?://.*"))
        } else {
            result
        }
    }

    override fun executor(activity: Activity, content: String): Boolean {
        AcmeRouter.go(content)
        return true
    }

}
