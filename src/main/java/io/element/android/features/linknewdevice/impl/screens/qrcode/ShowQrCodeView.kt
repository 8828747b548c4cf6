/*
 * Draws the screen that shows a QR code for a new phone: a header, the code as a square image and
 * a Cancel button. The code text is turned into a bitmap with ZXing, rebuilt only when the text
 * changes. Back goes to onBackClick and the footer button to onCancelClick, both passed through
 * unchanged.
 */
package io.element.android.features.linknewdevice.impl.screens.qrcode

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import android.graphics.Bitmap
import app.teamchat.android.R
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroHeader
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator

@Composable
fun ShowQrCodeView(
    state: ShowQrCodeState,
    onBackClick: () -> Unit,
    onCancelClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatPage(
        modifier = modifier,
        onBack = onBackClick,
        footer = {
            TeamChatSecondaryButton(
                text = stringResource(R.string.action_cancel),
                onClick = onCancelClick,
                outlined = true,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            )
        },
    ) {
        TeamChatHeroHeader(
            title = stringResource(R.string.screen_link_new_device_mobile_title),
            subtitle = stringResource(R.string.screen_link_new_device_mobile_subtitle, stringResource(R.string.app_name)),
        )
        // state.qrCode is non-null, so on this screen the image branch is always taken.
        QrCodeOrLoading(state.qrCode, Modifier.padding(24.dp))
    }
}

/** The QR code of [data], or a progress indicator while there is none yet. */
@Composable
fun QrCodeOrLoading(data: String?, modifier: Modifier = Modifier) {
    // aspectRatio(1f) after fillMaxWidth makes a square as tall as it is wide, so the spinner and
    // the image take the same space.
    Box(modifier.fillMaxWidth().aspectRatio(1f), contentAlignment = Alignment.Center) {
        if (data == null) {
            CircularProgressIndicator()
        } else {
            // Encoding runs during composition. Keying remember on data means recompositions reuse
            // the bitmap and only new text re-encodes.
            val bitmap = remember(data) { qrCodeBitmap(data) }
            Image(bitmap = bitmap, contentDescription = null, modifier = Modifier.fillMaxWidth().aspectRatio(1f))
        }
    }
}

private fun qrCodeBitmap(data: String, size: Int = 480): ImageBitmap {
    // Produces a size-by-size BitMatrix (480 by 480 by default), with the text encoded under the
    // ISO-8859-1 character set hint.
    val matrix = QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.CHARACTER_SET to "ISO-8859-1"))
    // Pixels are row-major. Index it maps to column it % size and row it / size; with 480, index
    // 481 is column 1, row 1. Set modules become opaque black, unset ones opaque white.
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) 0xff000000.toInt() else 0xffffffff.toInt() }
    // ARGB_8888 matches the 32-bit ARGB values written above.
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).asImageBitmap()
}
