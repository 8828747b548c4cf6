package io.element.android.libraries.qrcode

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.element.android.libraries.designsystem.showContent
import io.element.android.stubs.camera.StandInCamera
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrCodeCameraViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @After
    fun tearDown() {
        StandInCamera.imageFile = null
    }

    @Test
    fun `the camera view reads the code the camera sees, and nothing while it sees none`() {
        val picture = File.createTempFile("qrcode", ".png")
        val scanned = mutableListOf<String>()
        showContent { QrCodeCameraView(onScanned = { scanned += it }) }
        // The sleep and waitForIdle give the view time to look at frames, so an empty list means
        // nothing was read rather than nothing having been tried.
        Thread.sleep(500)
        rule.waitForIdle()
        assertEquals(emptyList<String>(), scanned)

        // The text contains a colon, a slash and a space, and it must come back unchanged.
        StandInCamera.imageFile = qrCodePicture("teamchat:safety/12345 67890", picture)
        rule.waitUntil(5_000) { scanned.isNotEmpty() }
        assertEquals(listOf("teamchat:safety/12345 67890"), scanned)
    }
}

/** A picture of the QR code of [text], written to [file], as a camera would see it. */
fun qrCodePicture(text: String, file: File = File.createTempFile("qrcode", ".png")): File {
    // The matrix is requested at the same 240 by 240 size as the image, so each pixel maps to one
    // matrix cell.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
    val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
    // A set cell becomes black (0x000000) and a clear one white (0xffffff).
    for (x in 0 until 240) for (y in 0 until 240) image.setRGB(x, y, if (matrix[x, y]) 0x000000 else 0xffffff)
    ImageIO.write(image, "png", file)
    return file
}
