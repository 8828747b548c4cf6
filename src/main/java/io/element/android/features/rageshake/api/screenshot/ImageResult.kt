package io.element.android.features.rageshake.api.screenshot

import android.graphics.Bitmap

/** A picture of the screen, or why none could be taken. */
sealed interface ImageResult {
    data class Success(val bitmap: Bitmap) : ImageResult

    data class Error(val exception: Exception) : ImageResult
}
