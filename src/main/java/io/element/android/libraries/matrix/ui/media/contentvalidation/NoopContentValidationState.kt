package io.element.android.libraries.matrix.ui.media.contentvalidation

/**
 * The content validation state of the timeline's media where no validation runs: the results the
 * media views report are not kept, and every file is shown as it comes.
 */
class NoopContentValidationState {
    fun update(key: String, value: ContentValidationValue) = Unit
}
