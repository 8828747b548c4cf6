package io.element.android.libraries.matrix.ui.components

/** The square, in bitmap pixels, that the crop circle covers: its top-left corner and side. */
data class CropRect(val left: Int, val top: Int, val size: Int)
