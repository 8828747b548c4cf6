package io.element.android.features.securityandprivacy.api

import io.element.android.libraries.matrix.api.room.StateEventType
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPermissions

/** What the own user may change on a room's security and privacy screen, by the room's power levels. */
data class SecurityAndPrivacyPermissions(
    val canChangeRoomAccess: Boolean,
    val canChangeHistoryVisibility: Boolean,
    val canChangeEncryption: Boolean,
    val canChangeRoomVisibility: Boolean,
) {
    /**
     * Whether the screen has anything the user may change: the access or the history, the encryption (not in a
     * space), or the listing in the room directory (only for a room anyone may join, [joinRule] public).
     */
    fun hasAny(isSpace: Boolean, joinRule: JoinRule?): Boolean = canChangeRoomAccess || canChangeHistoryVisibility ||
        (!isSpace && canChangeEncryption) || (joinRule == JoinRule.Public && canChangeRoomVisibility)

    companion object {
        /** Nothing, until the power levels are read. */
        val DEFAULT = SecurityAndPrivacyPermissions(
            canChangeRoomAccess = false,
            canChangeHistoryVisibility = false,
            canChangeEncryption = false,
            canChangeRoomVisibility = false,
        )
    }
}

/** What these power levels let the own user change on the security and privacy screen. */
fun RoomPermissions.securityAndPrivacyPermissions() = SecurityAndPrivacyPermissions(
    canChangeRoomAccess = canOwnUserSendState(StateEventType.RoomJoinRules),
    canChangeHistoryVisibility = canOwnUserSendState(StateEventType.RoomHistoryVisibility),
    canChangeEncryption = canOwnUserSendState(StateEventType.RoomEncryption),
    canChangeRoomVisibility = canOwnUserSendState(StateEventType.RoomCanonicalAlias),
)
