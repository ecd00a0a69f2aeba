/*
 * Turns camera frames into at most one decoded QR or Data Matrix barcode per frame using ML Kit,
 * suspending the caller until the scan finishes. The constructor builds a scanner session. process
 * hands each frame's media image to that session and resumes with the first barcode or with null,
 * closing the frame on every path. stop shuts the session down and sets a flag. The next process
 * call then rebuilds the session and returns null for that frame instead of scanning it.
 */
package com.landalia.connectivity.tagscanapp.domain.barcode_scanner

import android.util.Log

import androidx.camera.core.ImageProxy

import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

import java.util.concurrent.Executor

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "BarcodeScannerProcessor"

class BarcodeScannerProcessor @Inject constructor(private val mainExecutor: Executor) {

    private lateinit var executor: ScopedExecutor
    private lateinit var barcodeScanner: BarcodeScanner
    /**
     * Set by stop and cleared by reinitSession; process reads it to decide whether to rebuild the
     * session first.
     */
    private var isShutdown: Boolean = false

    init {
        reinitSession() 
    }

    suspend fun process(
        imageProxy: ImageProxy
    ): Barcode? = suspendCoroutine { cont ->
        if (isShutdown) {
            reinitSession()
            imageProxy.close()
            cont.resume(null)
        } else {
            imageProxy.image?.let {
                val image = InputImage.fromMediaImage(it, imageProxy.imageInfo.rotationDegrees)
                barcodeScanner.process(image)
                    .addOnSuccessListener(mainExecutor) {
                        Log.d(TAG, "suc\u0441ess")
                        // When one frame holds several codes, only the first is returned.
                        val barcode = if (it.isEmpty()) null else it[0]
                        cont.resume(barcode)
                    }
                    .addOnFailureListener(mainExecutor) { e ->
                        Log.e(TAG, "Error q: ${e.message}")
                        cont.resume(null)
                    }.addOnCompleteListener(mainExecutor) {
                        Log.d(TAG, "complete")
                        imageProxy.close()
                    }
            } ?: run {
                // No image to scan: release the frame and finish without a result
                imageProxy.close()
                cont.resume(null)
            }
        }
    }

    fun stop() {
        Log.d(TAG, "stop")
        // Scan listeners run on the main executor, so a frame still being processed is closed
        // and its continuation resumed even after the executor is shut down.
        executor.shutdown()
        barcodeScanner.close()
        isShutdown = true
    }

    private fun reinitSession() {
        executor = ScopedExecutor(mainExecutor)
        val options = BarcodeScannerOptions.Builder()
            .setBarcodeFormats(Barcode.FORMAT_QR_CODE, Barcode.FORMAT_DATA_MATRIX)
            .build()
        barcodeScanner = BarcodeScanning.getClient(options)
        isShutdown = false
    }
}
