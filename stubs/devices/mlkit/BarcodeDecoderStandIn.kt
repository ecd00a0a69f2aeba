// STAND-IN, used by tests only: plays ML Kit's barcode decoder for the host tests, because its
// native library (barhopper) is an Android build that cannot load under Robolectric, and
// BarcodeScanning.getClient needs the MlKitContext that a device's start-up provider sets up. The
// decoding is handed to ZXing, so the codes found are computed from the frame's pixels. It is not
// part of the product.
package com.landalia.connectivity.stubs.mlkit

import android.graphics.Point
import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.internal.zzj
import com.google.mlkit.vision.common.InputImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** ML Kit's format bits and the ZXing formats they name. */
private val FORMATS = mapOf(
    Barcode.FORMAT_CODE_128 to BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_39 to BarcodeFormat.CODE_39,
    Barcode.FORMAT_CODE_93 to BarcodeFormat.CODE_93, Barcode.FORMAT_CODABAR to BarcodeFormat.CODABAR,
    Barcode.FORMAT_DATA_MATRIX to BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_EAN_13 to BarcodeFormat.EAN_13,
    Barcode.FORMAT_EAN_8 to BarcodeFormat.EAN_8, Barcode.FORMAT_ITF to BarcodeFormat.ITF,
    Barcode.FORMAT_QR_CODE to BarcodeFormat.QR_CODE, Barcode.FORMAT_UPC_A to BarcodeFormat.UPC_A,
    Barcode.FORMAT_UPC_E to BarcodeFormat.UPC_E, Barcode.FORMAT_PDF417 to BarcodeFormat.PDF_417,
    Barcode.FORMAT_AZTEC to BarcodeFormat.AZTEC,
)

/** Hands out a [BarcodeDecoderStandIn] for the formats the options ask for. */
@Implements(BarcodeScanning::class)
class ShadowBarcodeScanning {
    companion object {
        @JvmStatic
        @Implementation
        fun getClient(options: BarcodeScannerOptions): BarcodeScanner = BarcodeDecoderStandIn(options.zza())
    }
}

/**
 * Decodes the luminance of a YUV or NV21 input with ZXing and reports each code as ML Kit does:
 * raw value, format, and corner points and bounding box in the upright image (the input turned by
 * its rotation).
 */
class BarcodeDecoderStandIn(formatBits: Int) : BarcodeScanner {
    private val formats = FORMATS.filterKeys { formatBits == Barcode.FORMAT_ALL_FORMATS || it and formatBits != 0 }
    private var closed = false

    override fun process(image: InputImage): Task<List<Barcode>> {
        check(!closed) { "This detector is already closed!" }
        val (data, rowStride) = image.planes?.get(0)?.let { plane ->
            ByteArray(plane.buffer.remaining()).also { plane.buffer.get(it) } to plane.rowStride
        } ?: (ByteArray(image.byteBuffer.remaining()).also { image.byteBuffer.get(it) } to image.width)
        val source = PlanarYUVLuminanceSource(data, rowStride, image.height, 0, 0, image.width, image.height, false)
        val reader = MultiFormatReader().apply {
            setHints(mapOf(DecodeHintType.POSSIBLE_FORMATS to formats.values.toList(), DecodeHintType.TRY_HARDER to true))
        }
        val barcodes = try {
            val result = reader.decode(BinaryBitmap(HybridBinarizer(source)))
            val corners = result.resultPoints.map { upright(it.x.toInt(), it.y.toInt(), image) }.toTypedArray()
            val format = formats.entries.first { it.value == result.barcodeFormat }.key
            // Only the one code that ZXing's decode returns is reported, while ML Kit returns
            // every code it finds in the frame.
            listOf(Barcode(Decoded(result.text, result.rawBytes, format, corners)))
        } catch (e: NotFoundException) {
            emptyList()
        }
        // The task is already complete when returned, while ML Kit decodes in the background.
        return Tasks.forResult(barcodes)
    }

    override fun close() { closed = true }

    private fun upright(x: Int, y: Int, image: InputImage): Point = when (image.rotationDegrees) {
        90 -> Point(image.height - y, x)
        180 -> Point(image.width - x, image.height - y)
        270 -> Point(y, image.width - x)
        else -> Point(x, y)
    }
}

/** One decoded code in the form ML Kit's Barcode reads it from its decoder. */
private class Decoded(
    private val text: String, private val bytes: ByteArray?, private val format: Int, private val corners: Array<Point>
) : zzj {
    override fun zza() = Rect(corners.minOf { it.x }, corners.minOf { it.y }, corners.maxOf { it.x }, corners.maxOf { it.y })
    override fun zzb() = corners
    override fun zzc() = text
    override fun zzd() = bytes
    override fun zze() = text
    override fun zzf() = format
    /**
     * Every code is typed as plain text, and the parsed fields below are always null. ML Kit would
     * give URL, Wi-Fi or contact codes their own type.
     */
    override fun zzg() = Barcode.TYPE_TEXT
    override fun zzh(): Barcode.Email? = null
    override fun zzi(): Barcode.Phone? = null
    override fun zzj(): Barcode.Sms? = null
    override fun zzk(): Barcode.WiFi? = null
    override fun zzl(): Barcode.UrlBookmark? = null
    override fun zzm(): Barcode.GeoPoint? = null
    override fun zzn(): Barcode.CalendarEvent? = null
    override fun zzo(): Barcode.ContactInfo? = null
    override fun zzp(): Barcode.DriverLicense? = null
}
