package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface TeamChatChatSafety {
    val requests: StateFlow<Set<RoomId>>

    val watermark: StateFlow<TeamChatWatermarkIdentity?>

    /**
     * Reports whether the inviter seems to pose as one of our contacts.
     */
    fun impersonationByInviter(userId: UserId, displayName: String?, avatarUrl: String?): Flow<TeamChatImpersonation?>

    fun impersonationInChat(roomId: RoomId): Flow<TeamChatImpersonation?>

    /**
     * Hides the impersonation notice about the given user.
     */
    fun dismissImpersonation(userId: UserId)
}
