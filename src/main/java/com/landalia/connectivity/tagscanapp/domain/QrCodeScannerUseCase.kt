/*
 * Shows a back-camera preview through CameraX and feeds each analysed frame to a QR scanner,
 * publishing the decoded numbers on barcode. start works in a coroutine on scope: it waits for the
 * ProcessCameraProvider, unbinds everything, then binds a preview use case (with a centre
 * autofocus request) and an analysis use case to the caller's lifecycle owner. Each frame launches
 * a coroutine that calls scanner.scan and emits any non-null result. stop stops the scanner and
 * unbinds all use cases, then drops the stored camera control, so toggleFlashLight does nothing
 * until the next start.
 */
package com.landalia.connectivity.tagscanapp.domain

import android.content.Context
import android.util.Log
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import com.landalia.connectivity.tagscanapp.di.MainContextExecutor
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

private const val TAG = "QrCodeScannerUseCase"

class QrCodeScannerUseCase @Inject constructor(
    @ApplicationContext private val applicationContext: Context,
    internal val scanner: QrScannerContract,
    @MainContextExecutor private val mainExecutor: Executor,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) {

    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var cameraControl: CameraControl? = null
    private val cameraSelector by lazy {
        CameraSelector.Builder()
            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
            .build()
    }

    /**
     * Created with no replay and no extra buffer: emit returns at once when nobody collects, so
     * that value is lost, and it suspends until every active collector has taken the value.
     */
    internal val _barcode = MutableSharedFlow<Int>()
    val barcode: SharedFlow<Int> = _barcode.asSharedFlow()

    private val imageAnalyzer by lazy {
        // The analyzer runs on mainExecutor and only launches a coroutine, so the suspending scan
        // runs on scope rather than inside the analyzer callback.
        ImageAnalysis.Analyzer { imageProxy ->
            scope.launch {
                Log.d(TAG, "analyze")

                scanner.scan(imageProxy)?.also {
                    _barcode.emit(it)
                }
            }
        }
    }

    fun start(
        lifeCycleOwner: LifecycleOwner,
        surfaceProvider: Preview.SurfaceProvider?,
    ) {
        // Provider lookup suspends, so start returns before anything is bound.
        scope.launch {
            cameraProvider = initCameraProvider()
            bindAllCameraUseCases(lifeCycleOwner, surfaceProvider)
        }
    }

    fun stop() {
        scanner.stop()
        clearAllBindings()
    }

    fun toggleFlashLight(torch: Boolean) {
        cameraControl?.enableTorch(torch)
    }

    /**
     * Bridges the provider future's listener into a suspend call, resuming on mainExecutor; an
     * ExecutionException or InterruptedException resumes with null, and bindAllCameraUseCases then
     * returns without binding.
     */
    private suspend fun initCameraProvider(): ProcessCameraProvider? =
        suspendCoroutine { continuation ->
            val cameraProviderFuture =
                ProcessCameraProvider.getInstance(applicationContext)
            cameraProviderFuture.addListener({
                val cameraProvider = try {
                    cameraProviderFuture.get()
                } catch (e: ExecutionException) {
                    Log.e(TAG, "Unhandled exception", e)
                    null
                } catch (e: InterruptedException) {
                    Log.e(TAG, "Unhandled exception", e)
                    null
                }
                continuation.resume(cameraProvider)
            }, mainExecutor)
        }

    private fun bindAllCameraUseCases(
        lifeCycleOwner: LifecycleOwner,
        surfaceProvider: Preview.SurfaceProvider?,
    ) {
        val cameraProvider = cameraProvider ?: return
        Log.d("QR", "bind ALL")
        // Clears use cases left by an earlier start before binding new ones to this lifecycle
        // owner.
        cameraProvider.unbindAll()
        bindPreviewUseCase(lifeCycleOwner, cameraProvider, surfaceProvider)
        bindAnalysisUseCase(lifeCycleOwner, cameraProvider, imageAnalyzer)
    }

    private fun bindPreviewUseCase(
        lifeCycleOwner: LifecycleOwner,
        cameraProvider: ProcessCameraProvider,
        surfaceProvider: Preview.SurfaceProvider?,
    ) {
        val builder = Preview.Builder()
        val preview = builder.build().apply {
            setSurfaceProvider(surfaceProvider)
        }

        this.previewUseCase = preview
        // Keeps the bound camera's control so toggleFlashLight can switch the torch, and starts
        // autofocus at once.
        cameraControl = cameraProvider.bindToLifecycle(
            lifeCycleOwner,
            cameraSelector,
            preview,
        ).cameraControl
            .also { setAutoFocus(it) }
    }

    private fun setAutoFocus(it: CameraControl) {
        // A 1×1 factory takes normalised coordinates, so (0.5, 0.5) is the centre of the surface.
        val point =
            SurfaceOrientedMeteringPointFactory(1.0f, 1.0f).createPoint(.5f, .5f)
        try {
            // Autofocus only, with no exposure or white-balance metering; the request cancels
            // itself after 2 seconds.
            val action = FocusMeteringAction.Builder(point, FocusMeteringAction.FLAG_AF)
                .setAutoCancelDuration(2, TimeUnit.SECONDS)
                .build()
            it.startFocusAndMetering(action)
        } catch (e: CameraInfoUnavailableException) {
            Log.d("ERROR", "cannot access camera", e)
        }
    }

    private fun bindAnalysisUseCase(
        lifeCycleOwner: LifecycleOwner,
        cameraProvider: ProcessCameraProvider,
        analyzer: ImageAnalysis.Analyzer,
    ) {
        // Drops the previous analysis use case before a new one is built and bound.
        cameraProvider.unbind(analysisUseCase)
        val builder = ImageAnalysis.Builder()
        val analysisUseCase = builder.build().apply { setAnalyzer(mainExecutor, analyzer) }
        this.analysisUseCase = analysisUseCase
        // Uses the same lifecycle owner and selector as the preview, so both use cases run on the
        // same back camera.
        cameraProvider.bindToLifecycle(lifeCycleOwner, cameraSelector, analysisUseCase)
    }

    private fun clearAllBindings() {
        cameraProvider?.unbindAll()
        // Detaches the view's surface before the reference is dropped.
        previewUseCase?.setSurfaceProvider(null)
        previewUseCase = null
        analysisUseCase = null
        cameraControl = null
    }
}
