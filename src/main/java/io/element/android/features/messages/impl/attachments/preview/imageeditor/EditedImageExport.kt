package io.element.android.features.messages.impl.attachments.preview.imageeditor

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Writes the image at [source] with [edits] applied as a JPEG to [output]: turned upright by its EXIF
 * orientation, flipped, turned, cropped and colour-adjusted as the editor shows it, with its strokes and texts drawn on.
 * The longest side is kept within the first of [AttachmentImageEditorKt.EXPORT_MAX_DIMENSIONS] that fits in memory.
 */
fun exportEditedImage(resolver: ContentResolver, source: Uri, edits: AttachmentImageEdits, output: File): File {
    val orientation = resolver.openInputStream(source)?.use { ExifInterface(it).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1) } ?: 1
    var outOfMemory: OutOfMemoryError? = null
    for (maxDimension in AttachmentImageEditorKt.EXPORT_MAX_DIMENSIONS) {
        try {
            return exportEditedImage(resolver, source, orientation, edits, maxDimension as Int, output)
        } catch (error: OutOfMemoryError) {
            outOfMemory = error
        }
    }
    throw checkNotNull(outOfMemory)
}

private fun exportEditedImage(resolver: ContentResolver, source: Uri, orientation: Int, edits: AttachmentImageEdits, maxDimension: Int, output: File): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    resolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it, null, bounds) }
    var sampleSize = 1
    while (max(bounds.outWidth, bounds.outHeight) / sampleSize > maxDimension) sampleSize *= 2
    val decoded = resolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sampleSize }) }
        ?: error("Cannot decode $source")
    val upright = AttachmentImageEditorKt.exifOrientationTransform(orientation, decoded.width, decoded.height)
    val width = upright.width.toFloat()
    val height = upright.height.toFloat()
    // From the upright image to the output, as ImageEditGeometry maps points: flips, then quarter turns, then the crop.
    val matrix = Matrix(upright.matrix)
    if (edits.isFlippedHorizontally) matrix.postScale(-1f, 1f, width / 2f, height / 2f)
    if (edits.isFlippedVertically) matrix.postScale(1f, -1f, width / 2f, height / 2f)
    val turns = ((edits.rotationQuarterTurns % 4) + 4) % 4
    matrix.postRotate(turns * 90f, width / 2f, height / 2f)
    val turnedWidth = if (turns % 2 == 1) height else width
    val turnedHeight = if (turns % 2 == 1) width else height
    matrix.postTranslate((turnedWidth - width) / 2f, (turnedHeight - height) / 2f)
    val crop = edits.cropRect
    matrix.postTranslate(-crop.left * turnedWidth, -crop.top * turnedHeight)
    val bitmap = Bitmap.createBitmap(
        (crop.width * turnedWidth).roundToInt().coerceAtLeast(1),
        (crop.height * turnedHeight).roundToInt().coerceAtLeast(1),
        Bitmap.Config.ARGB_8888,
    )
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    if (!edits.adjustments.isNeutral()) paint.colorFilter = ColorMatrixColorFilter(edits.adjustments.colorMatrixValues())
    canvas.drawBitmap(decoded, matrix, paint)
    // Strokes are kept in fractions of the upright image, so they go through the image's own matrix without its EXIF part.
    val strokesMatrix = Matrix(matrix).apply { preConcat(Matrix().also { upright.matrix.invert(it) }) }
    AttachmentImageEditorKt.drawStrokes(canvas, edits.strokes, strokesMatrix, upright.width, upright.height)
    val geometry = of(edits, crop)
    val size = androidx.compose.ui.geometry.Size(bitmap.width.toFloat(), bitmap.height.toFloat())
    val layouts = EditorTextLayouts()
    edits.texts.forEach { text -> layouts.get(text).draw_9LQNqLg(canvas, text.placementIn(size, geometry), text.color.value.toLong(), 1f) }
    output.parentFile?.mkdirs()
    output.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    return output
}
