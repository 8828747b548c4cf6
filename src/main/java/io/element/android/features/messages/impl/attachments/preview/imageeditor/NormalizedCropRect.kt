/*
 * Holds a crop rectangle in 0..1 fractions of the image. The init checks throw
 * IllegalArgumentException for out-of-range or empty rectangles, such as left 0.5 with right 0.5,
 * so width and height stay positive.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

data class NormalizedCropRect(
    val left: Float,
    val top: Float,
    val right: Float,
    val bottom: Float,
) {
    init {
        require(left in 0f..1f && top in 0f..1f && right in 0f..1f && bottom in 0f..1f)
        require(left < right && top < bottom)
    }

    val width: Float get() = right - left
    val height: Float get() = bottom - top
    val centerX: Float get() = (left + right) / 2f
    val centerY: Float get() = (top + bottom) / 2f
}
