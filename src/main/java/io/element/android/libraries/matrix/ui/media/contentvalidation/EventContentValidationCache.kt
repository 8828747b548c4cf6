package io.element.android.libraries.matrix.ui.media.contentvalidation

import kotlinx.coroutines.flow.StateFlow

/** Where the check of each of a room's media files stands, by the file's key, kept while the room's screens are open. */
interface EventContentValidationCache {
    val values: StateFlow<Map<String, ContentValidationValue>>

    /** Keeps [value] as where the check of the file [key] stands. */
    fun update(key: String, value: ContentValidationValue)
}
