/*
 * Fragment base that runs runtime permission requests and hands the outcome to the subclass as a
 * PermissionResult. requestPermissions asks only for permissions not yet granted. If any of them
 * needs a rationale, it reports ShowRational and remembers the id, so a repeat call with that id
 * goes straight to the system request. onRequestPermissionsResult sorts the system's answer into
 * granted, denied, or permanently denied.
 */
package com.fenberix.core.permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

abstract class BasePermissionManager : Fragment() {
    /**
     * Ids whose rationale was reported; an entry makes the next call with that id skip filtering
     * and the rationale check.
     */
    private val rationalRequest: MutableMap<Int, Boolean> = mutableMapOf()

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment, and with it rationalRequest, across configuration changes.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // An empty grantResults, as from an interrupted request, falls through to the other
        // branches.
        if (grantResults.isNotEmpty() &&
                grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onPermissionResult(PermissionResult.PermissionGranted(requestCode))
        } else if (permissions.any { shouldShowRequestPermissionRationale(it) }) {
            val deniedPermissions = permissions.filterIndexed { i, _ ->
                grantResults[i] == PackageManager.PERMISSION_DENIED
            }
            onPermissionResult(PermissionResult.PermissionDenied(requestCode, deniedPermissions))
        } else {
            // No permission is due a rationale after denial, so the denial is treated as
            // permanent.
            onPermissionResult(PermissionResult.PermissionDeniedPermanently(requestCode))
        }
    }

    protected fun requestPermissions(requestId: Int, vararg permissions: String) {
        if (rationalRequest[requestId] != null) {
            // This passes every given permission, including any already granted, then clears the
            // flag for that id.
            requestPermissions(permissions, requestId)
            rationalRequest.remove(requestId)
            return
        }

        val shouldRequestPermissions =
                permissions.filter { ContextCompat.checkSelfPermission(requireActivity(), it) != PackageManager.PERMISSION_GRANTED }.toTypedArray()

        if (shouldRequestPermissions.isNotEmpty()) {
            if (shouldRequestPermissions.any { shouldShowRequestPermissionRationale(it) }) {
                rationalRequest[requestId] = true
                onPermissionResult(PermissionResult.ShowRational(requestId))
            } else {
                requestPermissions(shouldRequestPermissions, requestId)
            }
        } else {
            // Nothing is left to ask, so granted is reported without showing a system dialog.
            onPermissionResult(PermissionResult.PermissionGranted(requestId))
        }
    }

    protected abstract fun onPermissionResult(permissionResult: PermissionResult)
}
