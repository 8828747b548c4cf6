/*
 * Decodes the picture behind a URI, lets the user move and scale it on a square canvas under a
 * circle outline, and on confirm cuts a square from the full bitmap. The square is saved as a JPEG
 * temp file and handed back as a file URI. Scale and offset are state objects shared by the
 * gesture handler, the drawer and the confirm action, and they are reset whenever a new bitmap is
 * decoded.
 */
package io.element.android.libraries.matrix.ui.components

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import app.teamchat.android.R
import io.element.android.libraries.designsystem.theme.components.Button
import androidx.compose.material3.Surface
import io.element.android.libraries.designsystem.theme.components.TextButton
import java.io.File

/**
 * Crops the picture at [selectedMediaUri] to the square inside a circle the user pans and zooms under; the crop is
 * saved as a JPEG in the app's cache and handed to [onCropFinished]. A picture that can't be read is cancelled.
 */
@Composable
fun TeamChatImageCropDialog(
    selectedMediaUri: Uri,
    onCropFinished: (Uri) -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on the URI, so the picture is read and decoded once per picture, not on each
    // recomposition. A failed open, a null stream or an undecodable picture all give null.
    val bitmap = remember(selectedMediaUri) {
        runCatching { context.contentResolver.openInputStream(selectedMediaUri)?.use(BitmapFactory::decodeStream) }.getOrNull()
    }
    // Without a bitmap the caller is told to cancel, and nothing is drawn.
    if (bitmap == null) {
        onCancel()
        return
    }
    // The circle's diameter in pixels equals the canvas side, since both come from CROP_SIZE; at
    // density 2 it is 560 px.
    val circleDiameter = with(LocalDensity.current) { CROP_SIZE.dp.toPx() }
    // At the start the picture's shorter side fills the circle.
    val minScale = circleDiameter / minOf(bitmap.width, bitmap.height)
    // The scale starts at minScale, so a 1200×800 picture under a 560 px circle starts at 560 /
    // 800 = 0.7.
    val scaleState = remember(bitmap) { mutableFloatStateOf(minScale) }
    val offsetState = remember(bitmap) { mutableStateOf(Offset.Zero) }
    val imageBitmap = remember(bitmap) { bitmap.asImageBitmap() }
    Dialog(onDismissRequest = onCancel) {
        Surface {
            Column(modifier = Modifier.padding(16.dp)) {
                // The pointer input is keyed on the bitmap, so its handler restarts with fresh
                // states when a new picture is decoded.
                Canvas(
                    modifier = Modifier
                        .size(CROP_SIZE.dp)
                        .pointerInput(bitmap, cropGestureHandler(scaleState, offsetState, minScale, bitmap, circleDiameter)),
                ) {
                    cropImageDrawer(bitmap, imageBitmap, center, scaleState, offsetState).invoke(this)
                    // The outline is drawn after the picture so it stays on top, and drawCircle
                    // centres it on the canvas by default.
                    drawCircle(Color.White, radius = circleDiameter / 2f, style = Stroke(width = 2.dp.toPx()))
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(text = stringResource(R.string.action_cancel), onClick = onCancel)
                    // The confirm action passes the square to cut as a CropRect in bitmap pixels.
                    // Each confirm writes a new, uniquely named JPEG at quality 90.
                    Button(
                        text = stringResource(R.string.teamchat_avatar_crop_done),
                        onClick = cropConfirmAction(
                            circleDiameter = circleDiameter,
                            bitmap = bitmap,
                            onCrop = { rect ->
                                val cropped = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.size, rect.size)
                                val file = File.createTempFile("avatar", ".jpg", context.cacheDir)
                                file.outputStream().use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) }
                                onCropFinished(Uri.fromFile(file))
                            },
                            scaleState = scaleState,
                            offsetState = offsetState,
                        ),
                    )
                }
            }
        }
    }
}

/** The crop area's side, in dp. */
private const val CROP_SIZE = 280
