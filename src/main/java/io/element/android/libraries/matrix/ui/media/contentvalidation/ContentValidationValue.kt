package io.element.android.libraries.matrix.ui.media.contentvalidation

/** Where the check of a media file of the timeline stands. */
sealed interface ContentValidationValue {
    data object Unknown : ContentValidationValue

    data object Loading : ContentValidationValue

    data object Valid : ContentValidationValue
}
