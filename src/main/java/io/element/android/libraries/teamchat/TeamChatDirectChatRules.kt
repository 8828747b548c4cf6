package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.RoomMembershipState

/**
 * When a chat counts as the one-to-one direct chat with a person, before an admin message or an
 * order is left in it.
 */
object TeamChatDirectChatRules {
    /**
     * The chat is marked direct, holds no one but its two people, and the other person is in it or
     * invited. A chat created just now ([isNew]) may not know the other person's membership yet,
     * so an unknown one is accepted then.
     */
    fun isOneToOneWith(info: RoomInfo, membership: RoomMembershipState?, isNew: Boolean): Boolean {
        if (!info.isDirect) return false
        if (info.joinedMembersCount + info.invitedMembersCount > 2) return false
        return membership?.isActive() ?: isNew
    }
}
