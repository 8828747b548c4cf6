/*
 * Stand-in for the device camera's QR code scanner: the host has no camera, so this shows a plain
 * placeholder where the preview would be and never reports a scanned code.
 */
package io.element.android.libraries.qrcode

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.element.android.libraries.designsystem.theme.components.Text

@Composable
fun QrCodeCameraView(
    onScanned: (String) -> Unit,
    modifier: Modifier = Modifier,
    renderPreview: Boolean = true,
) {
    Box(modifier.background(Color.DarkGray), contentAlignment = Alignment.Center) {
        if (renderPreview) Text(text = "Camera", color = Color.White)
    }
}
