/*
 * Drives the Scan tab end to end, together with the QR analyzer on its own. scanTab launches the
 * app past onboarding with user id 42 saved and camera permission granted. It then captures the
 * decode callback the screen gives QrCodeAnalyzer and returns a function that feeds codes through
 * it. frame mocks a single-plane YUV image, so the analyzer can be tested on raw luminance bytes
 * without a camera. The tests cover an unused code being marked used and logged, a used code
 * refused before the next scan, and a link code's dialog through back, dismiss and confirm.
 */
package com.obsavo.selfmade.android

import android.Manifest
import android.graphics.ImageFormat
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.obsavo.selfmade.android.screens.scan.QrCodeAnalyzer
import java.nio.ByteBuffer
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockConstruction
import org.mockito.Mockito.`when`
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ScanTest : AppTest() {
    /**
     * Opens the Scan tab, playing the camera: returns what hands a decoded code to the screen's
     * analyzer. The stand-in's answer waits until the screen has composed, as a device's network
     * is slower than a frame: the screen's flows drop an answer that comes before it listens.
     */
    @Suppress("UNCHECKED_CAST")
    private fun scanTab(): (String) -> Unit {
        prefs.saveOnBoardingShown()
        prefs.saveUserId("42")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        launch()
        startPages()
        var decoded: ((String) -> Unit)? = null
        // mockConstruction intercepts the analyzer that the screen builds while the tab is
        // clicked, and keeps its first constructor argument, the decode callback. Once the use
        // block closes, analyzers are constructed normally again.
        mockConstruction(QrCodeAnalyzer::class.java) { _, context -> decoded = context.arguments()[0] as (String) -> Unit }
            .use { click(text(R.string.scan)) }
        assertEquals(1, shown(text(R.string.scan_details)))
        // The block holds backend's monitor while it decodes and settles. Backend's handler and
        // records are @Synchronized on that same instance, so a request started by the decode is
        // answered only after the block exits.
        return { code -> synchronized(backend) { decoded!!(code); settle() } }
    }

    /**
     * rowStride defaults to size, so rows are unpadded; a larger stride leaves unused bytes after
     * each row of pixels.
     */
    private fun frame(luminance: ByteArray, size: Int, rowStride: Int = size): ImageProxy {
        val plane = mock(ImageProxy.PlaneProxy::class.java)
        `when`(plane.buffer).thenReturn(ByteBuffer.wrap(luminance))
        `when`(plane.rowStride).thenReturn(rowStride)
        return mock(ImageProxy::class.java).also {
            `when`(it.format).thenReturn(ImageFormat.YUV_420_888)
            `when`(it.width).thenReturn(size)
            `when`(it.height).thenReturn(size)
            `when`(it.planes).thenReturn(arrayOf(plane))
        }
    }

    @Test
    fun analyzerDecodesAQrFrameAndIgnoresOthers() {
        val found = mutableListOf<String>()
        val analyzer = QrCodeAnalyzer { found += it }
        val matrix = QRCodeWriter().encode("SELFMADE-UNUSED", BarcodeFormat.QR_CODE, 200, 200)
        // Pixels are one byte each in row-major order, so index it is column it % 200 and row it /
        // 200. Dark modules become 0 and light ones -1, which read unsigned is 255.
        val qr = ByteArray(200 * 200) { if (matrix[it % 200, it / 200]) 0 else -1 }
        analyzer.analyze(frame(qr, 200))
        // A frame that is all light holds no code, so it must add nothing to found.
        analyzer.analyze(frame(ByteArray(200 * 200) { -1 }, 200))
        // rows padded to a stride wider than the image
        val padded = ByteArray(256 * 200) { if (it % 256 < 200 && matrix[it % 256, it / 256]) 0 else -1 }
        analyzer.analyze(frame(padded, 200, 256))
        // Two results are expected: one from the plain frame and one from the padded frame.
        assertEquals(listOf("SELFMADE-UNUSED", "SELFMADE-UNUSED"), found)
    }

    @Test
    fun anUnusedCodeUnlocksItsEdition() {
        scanTab()("SELFMADE-UNUSED")
        until("the unlock") { shown(text(R.string.unlocked_edition)) == 1 }
        // The record with id 1 must end with used true and userId 42 after the scan.
        val record = backend.records("unlock-codes").first { it["id"]!!.jsonPrimitive.content == "1" }
        assertEquals("true" to "42", record["used"]!!.jsonPrimitive.content to record["userId"]!!.jsonPrimitive.content)
        settle(2500)
        assertEquals(
            listOf("UnlockedEdition {code=SELFMADE-UNUSED, editionId=2, editionName=Лято, editionNumber=2, userId=42}"),
            events("UnlockedEdition")
        )
        until("the editions") { shown(text(R.string.edition_number) + 3) == 1 }
        assertEquals(0, shown(text(R.string.unlock_edition)))
    }

    @Test
    fun aUsedOrUnknownCodeIsAlreadyUsedAndTheNextCodeIsChecked() {
        val decoded = scanTab()
        decoded("SELFMADE-USED")
        until("the answer") { shown(text(R.string.already_used)) == 1 }
        // The record at index 1 must still read used, and no UnlockedEdition event may be logged.
        assertEquals("true", backend.records("unlock-codes")[1]["used"]!!.jsonPrimitive.content)
        assertTrue(events("UnlockedEdition").isEmpty())
        settle(4500)
        // A second scan after the refusal must still be acted on, not ignored.
        decoded("SELFMADE-UNUSED")
        until("the unlock") { shown(text(R.string.unlocked_edition)) == 1 }
    }

    @Test
    fun aLinkCodeOffersToOpenTheLink() {
        val link = "selfmade://content?type=brand&brandId=1&editionId=1"
        val decoded = scanTab()
        decoded(link)
        until("the dialog") { shown(text(R.string.qr_dialog_title)) == 1 }
        assertEquals(1, shown(text(R.string.qr_dialog_text)))
        // Back must close the dialog just as the dismiss button does, and the same link can then
        // raise it again.
        ShadowDialog.getLatestDialog().onBackPressed()
        settle()
        assertEquals(0, shown(text(R.string.qr_dialog_title)))

        decoded(link)
        until("the dialog after back") { shown(text(R.string.qr_dialog_title)) == 1 }
        click(text(R.string.qr_dialog_dismiss_button))
        assertEquals(0, shown(text(R.string.qr_dialog_title)))

        decoded(link)
        until("the dialog again") { shown(text(R.string.qr_dialog_title)) == 1 }
        click(text(R.string.qr_dialog_confirm_button))
        // Confirm must start an activity whose data is the scanned link; relaunching MainActivity
        // with that intent must show the brand.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(link, started.dataString)
        scenario!!.close()
        launch(started.setClass(app, MainActivity::class.java))
        startPages()
        until("the brand") { shown("Дрехи от местни дизайнери.") == 1 }
    }
}
