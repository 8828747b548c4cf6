/*
 * Groups the swipe actions for a room row's start and end sides with a list of accessibility
 * actions, and compares, hashes and prints them by the contents of all three lists.
 */
package io.element.android.features.home.impl.components

import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeAction
import java.util.ArrayList
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.implementations.immutableList.AbstractPersistentList

class TeamChatRoomSwipeActions(
    start: AbstractPersistentList<TeamChatSwipeAction>,
    val end: ImmutableList<TeamChatSwipeAction>,
    val accessibilityActions: ArrayList<TeamChatSwipeAction>
) {
    /**
     * Stored under the read-only ImmutableList type even though the constructor takes a persistent
     * list.
     */
    val start: ImmutableList<TeamChatSwipeAction> = start

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TeamChatRoomSwipeActions) return false

        if (start != other.start) return false
        if (end != other.end) return false
        if (accessibilityActions != other.accessibilityActions) return false

        return true
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier combine over the three lists, matching the fields compared in
        // equals; the result follows the current contents of the mutable ArrayList.
        var result = start.hashCode()
        result = 31 * result + end.hashCode()
        result = 31 * result + accessibilityActions.hashCode()
        return result
    }

    override fun toString(): String {
        return "TeamChatRoomSwipeActions(start=$start, end=$end, accessibilityActions=$accessibilityActions)"
    }
}
