/*
 * Stands in when last-seen sharing is unavailable: sharing always reads as on, every user is shown
 * as seen recently, setShared is ignored, and publish succeeds without any request.
 */
package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object NoTeamChatLastSeen : TeamChatLastSeen {
  override val isShared: StateFlow<Boolean> = MutableStateFlow(true)

  override suspend fun lastSeen(sessionId: SessionId, userId: UserId) = TeamChatLastSeen.Value.Recently

  override fun setShared(value: Boolean) = Unit

  override suspend fun publish(sessionId: SessionId, shared: Boolean) = Result.success(Unit)
}
