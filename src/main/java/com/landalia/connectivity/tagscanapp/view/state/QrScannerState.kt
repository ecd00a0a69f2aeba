/*
 * Immutable state of the QR scanner screen, made of three independent flags that change through
 * copy().
 */
package com.landalia.connectivity.tagscanapp.view.state

import com.landalia.connectivity.tagscanapp.base.view.state.UiState

data class QrScannerState(
    val isRequestingPermission: Boolean,
    val isScanning: Boolean,
    val isFlashLightOn: Boolean,
) : UiState
