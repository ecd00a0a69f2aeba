// STAND-IN, used by tests only: plays the device's back camera for the host tests, because under
// Robolectric CameraX finds no camera (ProcessCameraProvider.bindToLifecycle has nothing to bind
// to) and no frames ever reach an ImageAnalysis. It is not part of the product.
package com.landalia.connectivity.stubs.camera

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.CameraConfig
import androidx.camera.core.impl.CameraConfigs
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * The back camera: use cases bound through [ShadowProcessCameraProvider] are attached to it, its
 * control keeps the torch state, and [show] hands a frame to every bound ImageAnalysis's analyzer
 * on that analyzer's executor, as CameraX does for each captured frame.
 */
object CameraStandIn : Camera {
    val bound = mutableListOf<UseCase>()
    var torchOn = false
        private set

    /** Forgets the bindings and the torch of an earlier test. */
    fun reset() { bound.clear(); torchOn = false }

    fun show(frame: Frame) {
        bound.filterIsInstance<ImageAnalysis>().forEach { analysis ->
            val shadow = Shadow.extract<ShadowImageAnalysis>(analysis)
            val analyzer = shadow.analyzer ?: return@forEach
            shadow.executor!!.execute { analyzer.analyze(FrameProxy(frame)) }
        }
    }

    private val control = object : CameraControl {
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> { torchOn = torch; return Futures.immediateFuture(null) }
        override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
            Futures.immediateFuture(FocusMeteringResult.create(true))
        override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setZoomRatio(ratio: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setLinearZoom(linearZoom: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = Futures.immediateFuture(value)
    }

    override fun getCameraControl(): CameraControl = control
    /**
     * CameraX returns the bound camera's info, but this throws, so any caller of cameraInfo fails.
     */
    override fun getCameraInfo(): CameraInfo = throw UnsupportedOperationException("not used by the app")
    override fun getExtendedConfig(): CameraConfig = CameraConfigs.defaultConfig()
}

/**
 * A YUV_420_888 frame of the sensor, landscape as a back camera delivers it, with the rotation
 * that makes it upright on a portrait display. Only the luminance plane carries the picture.
 */
class Frame(val width: Int, val height: Int, val luminance: ByteArray, val rotationDegrees: Int = 90) {
    companion object {
        /**
         * The sensor sees [text] printed as a [format] code ([moduleSize] px a module), white
         * around it, with its centre at ([cx], [cy]) of the frame (its middle by default).
         */
        fun showing(
            text: String, format: BarcodeFormat, moduleSize: Int = 4, width: Int = 640, height: Int = 480,
            cx: Int = width / 2, cy: Int = height / 2
        ): Frame {
            val code = MultiFormatWriter().encode(text, format, 0, 0)
            val pixels = ByteArray(width * height) { 0xFF.toByte() }
            val left = cx - code.width * moduleSize / 2
            val top = cy - code.height * moduleSize / 2
            for (y in 0 until code.height * moduleSize) for (x in 0 until code.width * moduleSize) {
                if (code[x / moduleSize, y / moduleSize]) pixels[(top + y) * width + left + x] = 0
            }
            return Frame(width, height, pixels)
        }
    }
}

/** The frame as CameraX hands it to an analyzer, backed by a media Image as on a device. */
private class FrameProxy(private val frame: Frame) : ImageProxy {
    private var crop = Rect(0, 0, frame.width, frame.height)
    private val framePlanes = arrayOf(
        FramePlane(ByteBuffer.wrap(frame.luminance), frame.width, 1),
        FramePlane(ByteBuffer.allocate(frame.width * frame.height / 2), frame.width, 2),
        FramePlane(ByteBuffer.allocate(frame.width * frame.height / 2), frame.width, 2)
    )
    private val image = object : Image() {
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getWidth() = frame.width
        override fun getHeight() = frame.height
        override fun getTimestamp() = 0L
        override fun getTransform() = 0
        override fun getScalingMode() = 0
        override fun getPlanes(): Array<Plane> = framePlanes.map { p ->
            object : Plane() {
                override fun getRowStride() = p.getRowStride()
                override fun getPixelStride() = p.getPixelStride()
                override fun getBuffer(): ByteBuffer = p.getBuffer()
            }
        }.toTypedArray()
        override fun close() {}
    }
    private val info = object : ImageInfo {
        override fun getTagBundle(): TagBundle = TagBundle.emptyBundle()
        override fun getTimestamp() = 0L
        override fun getRotationDegrees() = frame.rotationDegrees
        override fun populateExifData(exifBuilder: ExifData.Builder) {}
    }

    /**
     * Closing does nothing, and the next show delivers anyway. In CameraX, an analyzer that never
     * closes its ImageProxy gets no further frames.
     */
    override fun close() {}
    override fun getCropRect() = crop
    override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, frame.width, frame.height) }
    override fun getFormat() = ImageFormat.YUV_420_888
    override fun getHeight() = frame.height
    override fun getWidth() = frame.width
    override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(*framePlanes)
    override fun getImageInfo(): ImageInfo = info
    override fun getImage(): Image = image
}

private class FramePlane(private val bytes: ByteBuffer, private val row: Int, private val pixel: Int) : ImageProxy.PlaneProxy {
    override fun getRowStride() = row
    override fun getPixelStride() = pixel
    override fun getBuffer(): ByteBuffer = bytes.duplicate()
}

/** Binds use cases to [CameraStandIn], the one camera there is. */
@Implements(ProcessCameraProvider::class)
class ShadowProcessCameraProvider {
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase): Camera {
        // Owner and selector are ignored. Nothing is unbound when the owner is destroyed, as
        // CameraX would do, so bindings last until unbind, unbindAll or reset.
        CameraStandIn.bound += useCases
        return CameraStandIn
    }

    @Implementation
    fun unbind(vararg useCases: UseCase?) { CameraStandIn.bound.removeAll(useCases.filterNotNull()) }

    @Implementation
    fun unbindAll() { CameraStandIn.bound.clear() }
}

/** Keeps the analyzer that the camera feeds. */
@Implements(ImageAnalysis::class)
class ShadowImageAnalysis {
    var analyzer: ImageAnalysis.Analyzer? = null
    var executor: Executor? = null

    @Implementation
    fun setAnalyzer(executor: Executor, analyzer: ImageAnalysis.Analyzer) { this.executor = executor; this.analyzer = analyzer }

    @Implementation
    fun clearAnalyzer() { executor = null; analyzer = null }
}
