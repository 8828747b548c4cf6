package io.element.android.libraries.matrix.api.room

import io.element.android.libraries.matrix.api.room.history.RoomHistoryVisibility

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.powerlevels.RoomPowerLevels
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

data class RoomInfo(
    val id: RoomId,
    /** The name the room is shown by: its own, else its other members' names. */
    val name: String?,
    /** The room's own name (`m.room.name`). */
    val rawName: String?,
    val topic: String?,
    val avatarUrl: String?,
    val isDirect: Boolean,
    val currentUserMembership: CurrentUserMembership,
    val joinedMembersCount: Long,
    val invitedMembersCount: Long,
    val inviter: RoomMember?,
    val joinRule: JoinRule?,
    val creator: String,
    /** The other members who are in or invited to the room. */
    val heroes: List<MatrixUser>,
    val isEncrypted: Boolean,
    val isSpace: Boolean,
    val canonicalAlias: RoomAlias?,
    /** Whether the room's creators hold every power, whatever the power levels say. */
    val privilegedCreatorRole: Boolean,
    val creators: List<UserId>,
    /** Null while the room has no `m.room.power_levels` state. */
    val roomPowerLevels: RoomPowerLevels?,
    /** Messages from others since the own user's read receipt. */
    val numUnreadMessages: Long = 0,
    /** The own user marked the room unread (`m.marked_unread`). */
    val isMarkedUnread: Boolean = false,
    /** The mode the own user chose for this room; null keeps the account's default. */
    val userDefinedNotificationMode: RoomNotificationMode? = null,
    /** The room was replaced by another (`m.room.tombstone`). */
    val isTombstoned: Boolean = false,
    /** The room that replaced this one (the `replacement_room` of its `m.room.tombstone`). */
    val successorRoom: io.element.android.libraries.matrix.api.room.tombstone.SuccessorRoom? = null,
    /** The own user tagged the room favourite (`m.tag`). */
    val isFavorite: Boolean = false,
    /** Who may read the room's history (shared while the room has no `m.room.history_visibility` state). */
    val historyVisibility: RoomHistoryVisibility? = null,
    /** The room's other addresses (`alt_aliases` of `m.room.canonical_alias`). */
    val alternativeAliases: List<RoomAlias> = emptyList(),
    /** The members in the room's call; the stand-in chat server holds no calls. */
    val activeRoomCallParticipants: ImmutableList<UserId> = persistentListOf(),
) {
    /** A direct chat between two people. */
    val isDm: Boolean
        get() = isDirect && joinedMembersCount + invitedMembersCount <= 2
}
