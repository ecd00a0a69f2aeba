/*
 * Stateless helpers that open system settings pages or system prompts for this app's details,
 * Bluetooth and location. Each launch* method starts a settings activity directly and returns
 * whether one was found, turning ActivityNotFoundException into false. enableBle hands the enable
 * request to a launcher the caller registered, so the result lands in that launcher's callback.
 * enableLocation asks the Play services settings client whether high-accuracy location is
 * satisfied and shows the system resolution dialog only when the failure is resolvable.
 */
package com.landalia.connectivity.tagscanapp.view

import android.bluetooth.BluetoothAdapter
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import timber.log.Timber

/**
 * Request code for startResolutionForResult; the dialog result returns to the activity under this
 * code.
 */
private const val LOCATION_SETTING_REQUEST = 101

object SystemActivityLauncher {

    fun launchAppSettings(context: Context): Boolean =
        try {
            // The package: URI selects this app's own details page, where the user can grant
            // denied permissions.
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:${context.packageName}")
            ).apply {
                addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                context.startActivity(this)
            }
            // true only means the settings activity was started, not that the user changed
            // anything.
            true
        } catch (e: ActivityNotFoundException) {
            false
        }

    fun launchBleSettings(context: Context): Boolean =
        try {
            Intent(Settings.ACTION_BLUETOOTH_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                context.startActivity(this)
            }
            true
        } catch (e: ActivityNotFoundException) {
            false
        }

    /**
     * The launcher must already be registered, which Activity Result API callers do before their
     * fragment or activity is started.
     */
    fun enableBle(activityResultLauncher: ActivityResultLauncher<Intent>) {
        activityResultLauncher.launch(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    fun launchLocationSettings(context: Context): Boolean =
        try {
            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
                addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                context.startActivity(this)
            }
            true
        } catch (e: ActivityNotFoundException) {
            false
        }

    fun enableLocation(activity: FragmentActivity) {
        val locationRequest = LocationRequest.create().apply {
            setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        }
        val settingsRequestBuilder =
            LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        // A successful check does nothing because the settings already fit; failures that are not
        // ResolvableApiException are ignored.
        LocationServices.getSettingsClient(activity)
            .checkLocationSettings(settingsRequestBuilder.build())
            .addOnFailureListener { ex ->
                when (ex) {
                    is ResolvableApiException -> try {
                        ex.startResolutionForResult(activity, LOCATION_SETTING_REQUEST)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // A failed resolution launch is only logged; the caller gets no signal.
                        Timber.e(sendEx)
                    }
                }
            }
    }

}
