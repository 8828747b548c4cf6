package io.element.android.libraries.matrix.ui.messages

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomMember

/** The display names of a room's members, by user id, for the mention pills of that room's messages. */
class RoomMemberProfilesCache {
    private val displayNames = java.util.concurrent.ConcurrentHashMap<UserId, String>()

    /** Keeps the names of [members] in place of those held before; a member without a name is dropped. */
    fun replace(members: List<RoomMember>) {
        val names = members.mapNotNull { member -> member.displayName?.takeIf { it.isNotBlank() }?.let { member.userId to it } }.toMap()
        displayNames.keys.retainAll(names.keys)
        displayNames.putAll(names)
    }

    fun getDisplayName(userId: UserId): String? = displayNames[userId]
}
