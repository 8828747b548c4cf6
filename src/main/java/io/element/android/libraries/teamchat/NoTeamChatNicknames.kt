package io.element.android.libraries.teamchat

import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** No-op implementation: there are no nicknames and setting one always fails. */
object NoTeamChatNicknames : TeamChatNicknames {
  /**
   * Always empty and never changes, since nothing writes to it.
   */
  override val nicknames: StateFlow<Map<UserId, String>> = MutableStateFlow(emptyMap())

  override suspend fun setNickname(userId: UserId, nickname: String) = false
}
