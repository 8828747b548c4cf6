package io.element.android.libraries.matrix.api.room

/** Which messages of a room notify the user. */
enum class RoomNotificationMode {
    ALL_MESSAGES,
    MENTIONS_AND_KEYWORDS_ONLY,
    MUTE,
}
