/*
 * Converts the scanning service's activation error into the view layer's class of the same simple
 * name. The parameter type is written fully qualified to tell the two classes apart.
 */
package com.landalia.connectivity.tagscanapp.view.mapper

import com.landalia.connectivity.blescan.model.BleScanStopReason
import com.landalia.connectivity.hiltiscan.service.ScanningError
import com.landalia.connectivity.tagscanapp.view.state.SensorTagActivationError

object ActivationErrorMapper {

    fun map(error: com.landalia.connectivity.hiltiscan.service.SensorTagActivationError): SensorTagActivationError {
        return when {
            error is ScanningError -> {
                // Only these three stop reasons get their own variant. Any other ScanningError
                // reason, and any error that is not a ScanningError, falls back to the generic
                // ActivationError.
                when (error.error) {
                    BleScanStopReason.LOCATION_PERMISSION_NOT_GRANTED ->
                        SensorTagActivationError.LocationPermissionError
                    BleScanStopReason.BLUETOOTH_DISABLED ->
                        SensorTagActivationError.BluetoothDisabled
                    BleScanStopReason.LOCATION_DISABLED ->
                        SensorTagActivationError.LocationDisabled
                    else ->
                        SensorTagActivationError.ActivationError
                }
            }
            else -> SensorTagActivationError.ActivationError
        }
    }
}
