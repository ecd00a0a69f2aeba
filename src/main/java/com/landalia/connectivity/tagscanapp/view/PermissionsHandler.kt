/*
 * Helpers over ContextCompat and ActivityCompat that check one or several runtime permissions and
 * request a set of them.
 */
package com.landalia.connectivity.tagscanapp.view

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionsHandler {
    fun isPermissionGranted(
        context: Context,
        permission: String
    ) = ContextCompat.checkSelfPermission(context, permission) ==
            PackageManager.PERMISSION_GRANTED

    fun arePermissionsGranted(context: Context, requiredPermissions: Array<String>): Boolean {
        // Stops at the first missing permission; an empty array yields true.
        requiredPermissions.forEach {
            if (!isPermissionGranted(context, it)) {
                return false
            }
        }
        return true
    }

    fun requestPermission(activity: Activity, allNeededPermissions: Array<String>) {
        ActivityCompat.requestPermissions(
            activity,
            allNeededPermissions,
            activity.hashCode() and 0xFFFF
        )
    }
}
