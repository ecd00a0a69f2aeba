// STAND-IN, used by tests only: plays Google Play services' location-settings check for the host
// tests, because SettingsClient hands the check to the Play services app over Binder, and no such
// app runs under Robolectric (its task never completes). It is not part of the product.
package com.landalia.connectivity.stubs.gms

import android.app.PendingIntent
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Answers from the device's location providers: with GPS or network location on, the settings
 * are satisfied; otherwise the check fails with a resolution that opens the location settings,
 * as Play services' dialog would let the user turn location on.
 */
@Implements(SettingsClient::class)
class ShadowSettingsClient {
    /**
     * The request's content is ignored. Play services checks its location requests against the
     * device's settings.
     */
    @Implementation
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> {
        val app = RuntimeEnvironment.getApplication()
        val locations = app.getSystemService(LocationManager::class.java)
        if (locations.isProviderEnabled(LocationManager.GPS_PROVIDER) || locations.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return Tasks.forResult(LocationSettingsResponse().apply { setResult(LocationSettingsResult(Status.RESULT_SUCCESS)) })
        }
        val resolution = PendingIntent.getActivity(app, 0, Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE)
        return Tasks.forException(ResolvableApiException(Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, null, resolution)))
    }
}
