/*
 * Starts Wi-Fi configuration for a device from a scanned code, which verify and executor accept in
 * the same two forms: a three-line text of "cm", then pk, then dn, or a URI whose pk and dn query
 * parameters are both non-empty.
 */
package com.fenberix.executor

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.acme.service.ScanExecutorService
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import kotlin.text.Regex

class ScanExecutorDeviceBind : ScanExecutorService {

    override fun verify(url: String): Boolean {
        // Since "." excludes line breaks, only exactly three lines match: "cm\nP1\nD9" gives pk
        // "P1" and dn "D9".
        if (url.matches(Regex("cm\n(.*)\n(.*)"))) {
            return true
        }
        val uri = Uri.parse(url)
        // Android's Uri.getQueryParameter throws on non-hierarchical URIs such as "mailto:x", so a
        // throw counts as no match.
        return runCatching {
            !TextUtils.isEmpty(uri.getQueryParameter("pk"))
                &&
                !TextUtils.isEmpty(uri.getQueryParameter("dn"))
        }.getOrDefault(false)
    }

    override fun executor(activity: Activity, content: String): Boolean {
        var dn: String? = ""
        var pk: String? = ""
        if (content.matches(Regex("cm\n(.*)\n(.*)"))) {
            val pattern = "cm\n(.*)\n(.*)".toPattern()
            val matcher = pattern.matcher(content)
            if (matcher.find()) {
                pk = matcher.group(1)
                dn = matcher.group(2)
            }
        } else {
            val uri = Uri.parse(content)
            dn = uri.getQueryParameter("dn")
            pk = uri.getQueryParameter("pk")
        }
        // An empty pk or dn skips routing and returns false, so the caller sees the content as
        // unhandled.
        if (!TextUtils.isEmpty(dn) && !TextUtils.isEmpty(pk)) {
            ARouter.getInstance()
                .build("/wificonfig/activity")
                .withString("pk", pk)
                .withString("dn", dn)
                .navigation(
                    activity,
                    object : NavigationCallback {
                        override fun onFound(postcard: Postcard) {}

                        override fun onLost(postcard: Postcard) {}

                        override fun onInterrupt(postcard: Postcard) {}

                        // The scanner is closed only on arrival, not when the route is merely
                        // found.
                        override fun onArrival(postcard: Postcard) {
                            activity.finish()
                        }
                    }
                )
            return true
        }
        return false
    }
}
