/*
 * Four outcomes, each carrying the request code it answers. Only PermissionDenied names the
 * permissions that were refused.
 */
package com.fenberix.core.permission

/**
 * Outcome of one permission request, as BasePermissionManager reports it.
 */
sealed class PermissionResult(val requestCode: Int) {
    class PermissionGranted(requestCode: Int) : PermissionResult(requestCode)
    class PermissionDenied(requestCode: Int, val deniedPermissions: List<String>) : PermissionResult(requestCode)
    class PermissionDeniedPermanently(requestCode: Int) : PermissionResult(requestCode)
    class ShowRational(requestCode: Int) : PermissionResult(requestCode)
}
