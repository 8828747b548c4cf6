package io.element.android.libraries.mediaviewer.impl.datasource

/**
 * What the gallery hides in one room: the room's disappearing-message [lifetime] (ms), the
 * instant before which the chat was cleared ([expiredBefore]) and the locally hidden event ids.
 */
internal data class TeamChatGalleryHiddenRules(
    val lifetime: Long?,
    val expiredBefore: Long?,
    val hiddenEventIds: Set<String>,
)
