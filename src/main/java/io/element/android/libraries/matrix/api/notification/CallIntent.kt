package io.element.android.libraries.matrix.api.notification

/** The kind of call a call notification announces. */
enum class CallIntent {
    AUDIO,
    VIDEO,
}
