package com.landalia.connectivity.tagscanapp.domain

import androidx.camera.core.ImageProxy

/**
 * Allowed offset in px between the centre of the barcode and the centre of the detection area,
 * applied to each axis.
 */
internal val detectAreaThresholds = -30f..30f

interface QrScannerContract {
    /**
     * Scan a QR code.
     * @param imageProxy the image for scanning
     * @return decoded number or null if no barcode is found in the center or the number cannot be decoded
     */
    suspend fun scan(imageProxy: ImageProxy): Int?
    fun stop()
}
