package io.element.android.libraries.teamchat

data class TeamChatSecretFolder(
    val roomIds: Set<SpaceRoomId>,
    val isRowHidden: Boolean,
    val secretWordSalt: String?,
    val secretWordHash: String?,
) {
    companion object {
        /**
         * No rooms, row shown, and no secret word set.
         */
        val EMPTY = TeamChatSecretFolder(emptySet(), false, null, null)
    }
}
