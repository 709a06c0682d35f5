package com.fenberix.core.permission

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.acme.service.ActivityService
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Asks for permissions from any context and hands back one RequestPermissionResult per
 * permission, in the order given. The question is put on context when it is a FragmentActivity,
 * else on the page in front.
 */
object PermissionRequester {
    private const val TAG = "PermissionRequester"
    private const val REQUEST_ID = 0x5251

    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        callback: (List<RequestPermissionResult>) -> Unit
    ) {
        if (permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }) {
            callback(permissions.map { RequestPermissionResult(it, State.GRANTED) })
            return
        }
        val activity = context as? FragmentActivity
            ?: ARouter.getInstance().navigation(ActivityService::class.java)?.topActivity as? FragmentActivity
        if (activity == null) {
            // No page to ask on: nothing is granted yet, the caller may explain and try again.
            callback(permissions.map {
                val granted = ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
                RequestPermissionResult(it, if (granted) State.GRANTED else State.SHOW_REQUEST_PERMISSION_RATIONALE)
            })
            return
        }
        activity.runOnUiThread {
            val fragmentManager = activity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(TAG) as? RequestFragment
                ?: RequestFragment().also {
                    fragmentManager.beginTransaction().add(it, TAG).commitNow()
                }
            fragment.request(permissions, callback)
        }
    }

    class RequestFragment : Fragment() {
        private var callback: ((List<RequestPermissionResult>) -> Unit)? = null
        private var requested: Array<String> = emptyArray()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            retainInstance = true
        }

        @Suppress("DEPRECATION")
        fun request(permissions: Array<String>, callback: (List<RequestPermissionResult>) -> Unit) {
            this.callback = callback
            requested = permissions
            requestPermissions(permissions, REQUEST_ID)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            if (requestCode != REQUEST_ID) return
            // An interrupted request comes back with empty arrays: the permissions asked for are
            // then reported as not granted.
            val results = requested.map { permission ->
                val i = permissions.indexOf(permission)
                val state = when {
                    i >= 0 && grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED -> State.GRANTED
                    shouldShowRequestPermissionRationale(permission) -> State.SHOW_REQUEST_PERMISSION_RATIONALE
                    else -> State.DENIED_PERMANENTLY
                }
                RequestPermissionResult(permission, state)
            }
            callback?.invoke(results)
            callback = null
        }
    }
}
