/*
 * Opens a navigation URL in one of three ways. URLs ending in "native=true" or starting with
 * "cinmoore" become ARouter routes. The app's own https sites open in the in-app web view. Every
 * other URL goes to the system as an ACTION_VIEW intent. go never lets an exception out: failures
 * are logged and the call returns.
 */
package com.fenberix.core.router

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.alibaba.android.arouter.launcher.ARouter
import com.fenberix.core.config.GlobalConfig
import com.fenberix.lib.Logger

import java.util.regex.Matcher
import java.util.regex.Pattern

class AcmeRouter {
    companion object {
        val TAG = "AcmeRouter"
        /** The app's own web sites, which open in the in-app web view: fenberix and its subdomains, fenrofen, iptv.tsinghua.edu.cn. */
        private val websitePattern = "((.*\\.)?fenberix|fenrofen)\\.(com|cn)(\\.cn)?|iptv\\.tsinghua\\.edu\\.cn".toRegex()

        /** Whether [url]'s host is one of the app's own web sites. */
        fun isWebsite(url: String?) = Uri.parse(url ?: "").host?.matches(websitePattern) == true

        fun go(navUrl: String) {
            try {
                val regex = ".*://.*"
                // Both variants accept only full strings containing "://". Anything else is logged
                // and dropped.
                val matchUrlPattern = if(GlobalConfig.isDebug()) "$regex.*"
                                        else "$regex"
                if (!navUrl.matches(matchUrlPattern.toRegex())) {
                    Logger.error(TAG, "navUrl:$navUrl is not allowed")
                    return
                }

                Logger.info(TAG, "navUrl:$navUrl")
                if (navUrl.endsWith("native=true") || navUrl.startsWith("cinmoore")) {
                    try {
                        val argsRegexPatternString = "(.*//.*(com|cn))(/.*)"
                        val compile: Pattern = Pattern.compile(argsRegexPatternString)
                        val matcher: Matcher = compile.matcher(navUrl)
                        if (matcher.find()) {
                            val groupCount = matcher.groupCount()
                            // The pattern always has three groups, so this holds whenever find
                            // succeeds. Without a match, go ends without navigating.
                            if (3 == groupCount) {
                                val urlAndArgs = matcher.group(3) ?: return
                                val uri = Uri.parse(urlAndArgs)
                                // The route is the path before "?", e.g. "/user/info". Each query
                                // parameter, including "native", is then added as a String extra.
                                val route = if(urlAndArgs.contains("?")) urlAndArgs.substring(0,urlAndArgs.indexOf("?"))
                                                else urlAndArgs
                                val p = ARouter.getInstance().build(route)
                                // FLAG_ACTIVITY_NEW_TASK is needed because no Activity context is
                                // used to start the screen.
                                p.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                for (queryParameterName in uri.queryParameterNames) {
                                    p.withString(queryParameterName, uri.getQueryParameter(queryParameterName))
                                }
                                p.navigation()
                                return
                            }
                        }
                    } catch (e: Exception) {
                        Logger.info(TAG, "excep:" + Log.getStackTraceString(e))
                        // Rethrown only to reach the outer catch, which logs again and returns.
                        throw e
                    }
                } else if (navUrl.startsWith("https")) {
                    if (isWebsite(navUrl)) {
                        ARouter.getInstance().build("/webview/activity")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).withString("uri", navUrl).navigation()
                    } else {
                        // Starting an activity from the application context needs
                        // FLAG_ACTIVITY_NEW_TASK. If no app handles the URI, the outer catch logs
                        // the error.
                        val application: Context = GlobalConfig.getApplication()
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navUrl))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        application.startActivity(intent)
                    }
                } else {
                    val application: Context = GlobalConfig.getApplication()
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navUrl))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    application.startActivity(intent)
                }
            } catch (e: Exception) {
                Logger.info(TAG, "navUrl:$navUrl:excep:" + Log.getStackTraceString(e))
                return
            }
        }
    }
}
