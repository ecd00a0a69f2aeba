/*
 * User intents that drive the QR scanner: a permission check, starting and stopping the scan, and
 * toggling the flashlight.
 */
package com.landalia.connectivity.tagscanapp.view.state

import androidx.camera.core.Preview
import androidx.lifecycle.LifecycleOwner
import com.landalia.connectivity.tagscanapp.base.view.state.UserIntent

sealed class QrScannerIntent : UserIntent {

    object CheckPermissionsIntent : QrScannerIntent()

    /**
     * Start carries the LifecycleOwner and an optional CameraX preview SurfaceProvider, which may
     * be null.
     */
    data class StartScanIntent(
        val lifecycleOwner: LifecycleOwner,
        val surfaceProvider: Preview.SurfaceProvider?
    ) : QrScannerIntent()

    object StopScanIntent : QrScannerIntent()

    object ToggleFlashLightIntent : QrScannerIntent()
}
