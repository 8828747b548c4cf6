package io.element.android.features.messages.impl.attachments.preview.imageeditor

import android.graphics.Matrix

/** An image turned upright by its EXIF orientation: its upright size and the [matrix] that draws it so. */
class OrientedImage(
    @JvmField val width: Int,
    @JvmField val height: Int,
    @JvmField val matrix: Matrix,
)
