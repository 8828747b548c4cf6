/*
 * Value holding a set of room ids, a hidden-row flag, and a salt and hash for a secret word; EMPTY
 * sets none of them.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId

data class TeamChatSecretFolder(
    val roomIds: Set<RoomId>,
    val isRowHidden: Boolean,
    val secretWordSalt: String?,
    val secretWordHash: String?,
) {
    companion object {
        val EMPTY = TeamChatSecretFolder(emptySet(), false, null, null)
    }
}
