package com.obsavo.selfmade.android.screens.scan

import android.graphics.ImageFormat
import android.util.Log
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer
import java.nio.ByteBuffer

class QrCodeAnalyzer(
    private val onQrCodeScanned: (String) -> Unit
) : ImageAnalysis.Analyzer {

    /**
     * In these formats the first plane holds luminance, which is the only plane read below.
     */
    private val supportedImageFormats = listOf(
        ImageFormat.YUV_420_888,
        ImageFormat.YUV_422_888,
        ImageFormat.YUV_444_888
    )

    override fun analyze(image: ImageProxy) {
        if (image.format in supportedImageFormats) {
            // Get image bytes and construct BinaryBitmap instance, which is used to decode QR
            // codes.
            val bytes = image.planes.firstOrNull()?.buffer?.toByteArray()
            if (bytes == null) {
                Log.e("QrCodeAnalyzer", "Failed to get bytes from image")
                return
            }

            // Each row takes rowStride bytes, which may be more than the width. The crop starts at
            // 0,0 and spans the full frame, and false means no horizontal flip.
            val source: LuminanceSource = PlanarYUVLuminanceSource(
                bytes,
                image.planes[0].rowStride,
                image.height,
                0,
                0,
                image.width,
                image.height,
                false
            )

            val bitmap = BinaryBitmap(HybridBinarizer(source))

            // The proxy is closed once decoding ends, whether or not a code was found.
            image.use {
                try {
                    // Build MultiFormatReader instance. It's a barcode reader that can decode various
                    // types of barcodes. Currently configured to only read QR codes.
                    val multiFormatReader = MultiFormatReader().apply {
                        val hints = mapOf(
                            DecodeHintType.POSSIBLE_FORMATS to arrayListOf(
                                BarcodeFormat.QR_CODE
                            )
                        )
                        setHints(hints)
                    }

                    // Start decoding bitmap containing QR code.
                    val result = multiFormatReader.decode(bitmap)

                    // This runs for every frame that decodes, so one code held in view can trigger
                    // it many times.
                    onQrCodeScanned(result.text)
                } catch (e: Exception) {
                    // Frames without a QR code make decode throw, so this branch is the usual
                    // outcome.
                    e.printStackTrace()
                }
            }
        }
    }

    // Copies the whole buffer content, from its start, into a new array.
    private fun ByteBuffer.toByteArray(): ByteArray {
        // Reading starts from position 0 even if the buffer was read before, and remaining() then
        // equals the limit.
        rewind()
        val bytes = ByteArray(remaining())
        get(bytes)
        return bytes
    }
}
