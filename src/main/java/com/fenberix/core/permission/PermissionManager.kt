package com.fenberix.core.permission

import androidx.fragment.app.FragmentActivity
import com.acme.service.ActivityService
import com.alibaba.android.arouter.launcher.ARouter
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Headless fragment that asks for permissions and suspends the caller until the user answers.
 * A ShowRational answer asks again at once, so the caller only sees granted or denied.
 */
class PermissionManager : BasePermissionManager() {
    private var permissions: Array<out String> = emptyArray()
    private var result = CompletableDeferred<PermissionResult>()

    override fun onPermissionResult(permissionResult: PermissionResult) {
        if (permissionResult is PermissionResult.ShowRational) {
            requestPermissions(permissionResult.requestCode, *permissions)
        } else {
            result.complete(permissionResult)
        }
    }

    private suspend fun request(requestId: Int, permissions: Array<out String>): PermissionResult {
        this.permissions = permissions
        result = CompletableDeferred()
        requestPermissions(requestId, *permissions)
        return result.await()
    }

    companion object {
        private const val TAG = "PermissionManager"
        private const val DEFAULT_REQUEST_ID = 1

        suspend fun requestPermissions(
            activity: FragmentActivity,
            requestId: Int,
            permissions: Array<String>
        ): PermissionResult = withContext(Dispatchers.Main) {
            val fragmentManager = activity.supportFragmentManager
            val fragment = fragmentManager.findFragmentByTag(TAG) as? PermissionManager
                ?: PermissionManager().also {
                    fragmentManager.beginTransaction().add(it, TAG).commitNow()
                }
            fragment.request(requestId, permissions)
        }

        /**
         * Asks on the page in front; null when no page is in front to ask on.
         */
        suspend fun requestPermissions(vararg permissions: String): PermissionResult? {
            val activity = ARouter.getInstance().navigation(ActivityService::class.java)
                ?.topActivity as? FragmentActivity ?: return null
            return requestPermissions(activity, DEFAULT_REQUEST_ID, arrayOf(*permissions))
        }
    }
}
