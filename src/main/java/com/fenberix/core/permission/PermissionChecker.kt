/*
 * Static helper that reports whether a context currently holds one permission, returning true only
 * for PERMISSION_GRANTED and never requesting it.
 */
package com.fenberix.core.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionChecker {
    companion object{
        fun checkPermission(context: Context, permissioin:String):Boolean{
            return ContextCompat.checkSelfPermission(context, permissioin) == PackageManager.PERMISSION_GRANTED
        }
    }


}
