package io.element.android.libraries.qrcode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.stubs.camera.StandInCamera
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull

/**
 * The camera's preview, reading QR codes from its frames: the first code read goes to [onScanned].
 * The frames come from the camera stand-in (stubs/), as the host has no camera.
 */
@Composable
fun QrCodeCameraView(
    onScanned: (String) -> Unit,
    modifier: Modifier = Modifier,
    renderPreview: Boolean = true,
) {
    val currentOnScanned by rememberUpdatedState(onScanned)
    LaunchedEffect(Unit) {
        val code = StandInCamera.frames().mapNotNull { decodeQrCode(it.width, it.height, it.luminance) }.first()
        currentOnScanned(code)
    }
    Box(modifier.background(Color.DarkGray), contentAlignment = Alignment.Center) {
        if (renderPreview) Text(text = "Camera", color = Color.White)
    }
}

/** The text of the QR code in a frame's luminance plane, or null when the frame shows none. */
fun decodeQrCode(width: Int, height: Int, luminance: ByteArray): String? = try {
    val source = PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false)
    QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)), mapOf(DecodeHintType.TRY_HARDER to true)).text
} catch (e: ReaderException) {
    null
}
