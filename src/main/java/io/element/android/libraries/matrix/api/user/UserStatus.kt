package io.element.android.libraries.matrix.api.user

/** The status a user sets for themselves (the mood picker's choice): an emoji and a short text. */
data class UserStatus(
    val emoji: String,
    val text: String,
)
