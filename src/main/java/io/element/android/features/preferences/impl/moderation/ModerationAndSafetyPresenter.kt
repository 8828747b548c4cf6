/*
 * Builds the moderation and safety screen's state from two sources. The invite-avatar flag is read
 * once through DefaultMediaPreviewConfigStateStore. The share-presence value is derived from the
 * session preferences flow. The state's eventSink is the local handleEvent. Each event launches in
 * the session scope and either writes the media preview config and then updates the remembered
 * flag, or writes the session preference, whose new value returns through the collected flow. The
 * flag, the action and the preferences are remembered or collected here and rebuilt into a new
 * state on each composition.
 */
package io.element.android.features.preferences.impl.moderation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Hiding the avatars of invites is kept in the account's media preview config (its
 * "invite_avatars" is "off" while they are hidden); sharing presence (the read receipts row) is a
 * setting of the session, kept in its preferences. Changes are saved in the session's scope, so
 * they outlive the screen.
 */
class ModerationAndSafetyPresenter(
    private val matrixClient: RustMatrixClient,
    private val sessionPreferencesStore: DefaultSessionPreferencesStore,
    private val mediaPreviewConfigStore: DefaultMediaPreviewConfigStateStore,
    private val sessionCoroutineScope: CoroutineScope,
) : Presenter<ModerationAndSafetyState> {
    @Composable
    override fun present(): ModerationAndSafetyState {
        // Starts as false and is replaced by the LaunchedEffect read. A failed read also yields
        // false, because the store uses getOrDefault(false).
        var hideInviteAvatars by remember { mutableStateOf(false) }
        // Uninitialized when idle or after a successful write, Loading while a write runs, and
        // Failure holding the error when a write fails.
        var setHideInviteAvatarsAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // null until the preferences store emits. The state then falls back to true.
        val preferences by sessionPreferencesStore.store.data.collectAsState(initial = null)
        // Keyed on Unit, so the flag is read once per entry into composition. Later writes update
        // it through the handler instead.
        LaunchedEffect(Unit) {
            hideInviteAvatars = mediaPreviewConfigStore.hideInviteAvatars()
        }

        // A local function, so each composition creates a new eventSink that closes over the
        // current remembered values.
        fun handleEvent(event: ModerationAndSafetyEvent) {
            when (event) {
                is `ModerationAndSafetyEvent$SetHideInviteAvatars` -> sessionCoroutineScope.launch {
                    setHideInviteAvatarsAction = AsyncAction.Loading
                    // On success, onSuccess sets the flag to event.value and fold turns the result
                    // into Uninitialized. On failure, the flag keeps its old value and the action
                    // becomes Failure with the exception.
                    setHideInviteAvatarsAction = mediaPreviewConfigStore.setHideInviteAvatars(event.value)
                        .onSuccess { hideInviteAvatars = event.value }
                        .fold({ AsyncAction.Uninitialized }, { AsyncAction.Failure(it) })
                }
                is `ModerationAndSafetyEvent$SetSharePresenceEnabled` -> sessionCoroutineScope.launch {
                    // No local state is touched. The new value shows up through the preferences
                    // flow collected above.
                    sessionPreferencesStore.setSharePresence(event.enabled)
                }
            }
        }

        // Before preferences load, presence is reported as enabled, because the null case falls
        // back to true.
        return ModerationAndSafetyState(
            MediaPreviewConfigState(hideInviteAvatars, setHideInviteAvatarsAction),
            preferences?.let(sessionPreferencesStore::isSharePresenceEnabled) ?: true,
            ::handleEvent,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val matrixClient: Provider<out RustMatrixClient>,
        private val sessionPreferencesStore: Provider<out DefaultSessionPreferencesStore>,
        private val mediaPreviewConfigStore: Provider<out DefaultMediaPreviewConfigStateStore>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<ModerationAndSafetyPresenter> {
        override fun invoke(): ModerationAndSafetyPresenter =
            ModerationAndSafetyPresenter(matrixClient(), sessionPreferencesStore(), mediaPreviewConfigStore(), sessionCoroutineScope())
    }
}
