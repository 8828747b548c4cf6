package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.runtime.Immutable

/** The shape an avatar takes: a person, a room or a space. */
@Immutable
sealed interface AvatarType {
    /** A person: a circle. */
    data object User : AvatarType

    /** A room: a circle; [heroes] are the avatars of some of its members. */
    data class Room(
        val heroes: List<AvatarData> = emptyList(),
        val isTombstoned: Boolean = false,
    ) : AvatarType

    /** A space: a rounded square, greyed out when [isTombstoned]. */
    data class Space(val isTombstoned: Boolean = false) : AvatarType
}
