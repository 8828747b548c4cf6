package io.element.android.libraries.matrix.ui.model

import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.user.MatrixUser
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/** A room as a room picker lists it: what its row shows (name, alias, avatar, the heroes of a DM). */
data class SelectRoomInfo(
    val roomId: RoomId,
    val name: String?,
    val canonicalAlias: RoomAlias?,
    val avatarUrl: String?,
    val heroes: ImmutableList<MatrixUser>,
    val isDm: Boolean,
    val isTombstoned: Boolean,
)

fun RoomInfo.toSelectRoomInfo() = SelectRoomInfo(
    roomId = id,
    name = name,
    canonicalAlias = canonicalAlias,
    avatarUrl = avatarUrl,
    heroes = heroes.toImmutableList(),
    isDm = isDm,
    isTombstoned = isTombstoned,
)
