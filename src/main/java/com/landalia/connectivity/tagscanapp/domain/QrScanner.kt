/*
 * Decodes a barcode from a camera frame and accepts it only when its box, translated into frame
 * coordinates, lies inside a centred detection area and its centre is within detectAreaThresholds
 * of that area's centre. The accepted raw value is parsed as an Int. A missing barcode, an
 * off-centre one or a non-numeric value gives null. detectionArea is a single RectF that is
 * rebuilt from each frame's size before the check.
 */
package com.landalia.connectivity.tagscanapp.domain

import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Log
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.barcode.Barcode
import com.landalia.connectivity.tagscanapp.domain.barcode_scanner.BarcodeScannerProcessor
import javax.inject.Inject

internal const val QR_SCANNER_TAG = "QrScanner"

class QrScanner @Inject constructor(
    private val barcodeScannerProcessor: BarcodeScannerProcessor,
    private val coordinatesTranslator: CoordinatesTranslator,
) : QrScannerContract {

    private val detectionArea = RectF(0f, 0f, 0f, 0f)

    override suspend fun scan(imageProxy: ImageProxy): Int? {
        val barcode: Barcode? = barcodeScannerProcessor.process(imageProxy)

        var rawValue: Int? = null
        barcode?.let {
            try {
                if (isInDetectionAreaCenter(it.boundingBox, imageProxy)) {
                    it.rawValue?.let {
                        Log.d(QR_SCANNER_TAG, "BARCODE detected in center $it")
                        // toInt throws on values that are not digits or do not fit in an Int, such
                        // as "12345678901". The catch below logs the error and leaves the result
                        // null.
                        rawValue = it.toInt()
                    }
                }
            } catch (e: NumberFormatException) {
                Log.e(QR_SCANNER_TAG, "Error: ${e.message}")
            }
        }
        
        return rawValue
    }

    override fun stop() {
        barcodeScannerProcessor.stop()
    }

    private fun isInDetectionAreaCenter(barcodeRect: Rect?, imageProxy: ImageProxy): Boolean {
        var isInCenter = false
        barcodeRect?.let {
            val imageRect =
                PointF(imageProxy.width.toFloat(), imageProxy.height.toFloat()).run {
                    coordinatesTranslator.translateRect(
                        rect = it,
                        absPoint = this,
                        rectImagePoint = this,
                    )
                }
            updateDetectionArea(imageProxy)
            val diffX = detectionArea.centerX() - imageRect.centerX()
            val diffY = detectionArea.centerY() - imageRect.centerY()

            // Example for a 640×480 frame: the area spans x 160..480 and y 180..300 and is centred
            // at (320, 240). A box centred at (350, 240) gives diffX = −30 and passes. A box
            // centred at (351, 240) gives −31 and fails, as does any box that is not wholly inside
            // the area.
            isInCenter = detectionArea.contains(imageRect) &&
                    detectAreaThresholds.contains(diffX) &&
                    detectAreaThresholds.contains(diffY)
        }
        return isInCenter
    }

    // Centered area spanning half the image width and a quarter of its height
    private fun updateDetectionArea(imageProxy: ImageProxy) {
        val centerX = imageProxy.width / 2f
        val centerY = imageProxy.height / 2f

        val h = imageProxy.height / 8f
        val w = imageProxy.width / 4f

        detectionArea.run {
            top = centerY - h
            left = centerX - w
            bottom = centerY + h
            right = centerX + w
        }
    }
}
