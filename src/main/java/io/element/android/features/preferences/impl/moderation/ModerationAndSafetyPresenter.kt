package io.element.android.features.preferences.impl.moderation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.TeamChatLastSeen
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Hiding the avatars of invites is kept in the account's media preview config (its
 * "invite_avatars" is "off" while they are hidden); sharing presence is the user's last-seen
 * sharing.
 */
class ModerationAndSafetyPresenter(
    private val mediaPreviewConfigStore: DefaultMediaPreviewConfigStateStore,
    private val lastSeen: TeamChatLastSeen,
) : Presenter<ModerationAndSafetyState> {
    @Composable
    override fun present(): ModerationAndSafetyState {
        val scope = rememberCoroutineScope()
        var hideInviteAvatars by remember { mutableStateOf(false) }
        var setHideInviteAvatarsAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val isSharePresenceEnabled by lastSeen.isShared.collectAsState()
        LaunchedEffect(Unit) {
            hideInviteAvatars = mediaPreviewConfigStore.hideInviteAvatars()
        }

        fun handleEvent(event: ModerationAndSafetyEvent) {
            when (event) {
                is `ModerationAndSafetyEvent$SetHideInviteAvatars` -> scope.launch {
                    setHideInviteAvatarsAction = AsyncAction.Loading
                    mediaPreviewConfigStore.setHideInviteAvatars(event.value)
                        .onSuccess { hideInviteAvatars = event.value }
                    setHideInviteAvatarsAction = AsyncAction.Uninitialized
                }
                is `ModerationAndSafetyEvent$SetSharePresenceEnabled` -> lastSeen.setShared(event.enabled)
            }
        }

        return ModerationAndSafetyState(MediaPreviewConfigState(hideInviteAvatars, setHideInviteAvatarsAction), isSharePresenceEnabled, ::handleEvent)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val mediaPreviewConfigStore: Provider<out DefaultMediaPreviewConfigStateStore>,
        private val lastSeen: Provider<out TeamChatLastSeen>,
    ) : Factory<ModerationAndSafetyPresenter> {
        override fun invoke(): ModerationAndSafetyPresenter = ModerationAndSafetyPresenter(mediaPreviewConfigStore(), lastSeen())
    }
}
