package io.element.android.features.preferences.impl.teamchat.disguise

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatDisguise
import kotlinx.coroutines.flow.StateFlow
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The disguise screen: shows the launcher look in use, asks before switching to the one picked
 * and applies it through the disguise once confirmed.
 */
class TeamChatDisguisePresenter(
    private val disguise: DefaultTeamChatDisguise,
) : Presenter<TeamChatDisguiseState> {
    @Composable
    override fun present(): TeamChatDisguiseState {
        @Suppress("UNCHECKED_CAST")
        val current by (disguise.current as StateFlow<TeamChatDisguise.Kind>).collectAsState()
        var toConfirm by remember { mutableStateOf<TeamChatDisguise.Kind?>(null) }

        fun handleEvent(event: TeamChatDisguiseEvent) {
            when (event) {
                is `TeamChatDisguiseEvent$Select` -> toConfirm = event.kind
                is `TeamChatDisguiseEvent$Confirm` -> {
                    toConfirm?.let(disguise::set)
                    toConfirm = null
                }
                is `TeamChatDisguiseEvent$Cancel` -> toConfirm = null
            }
        }

        return TeamChatDisguiseState(current = current, toConfirm = toConfirm, eventSink = ::handleEvent)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val disguise: Provider<out DefaultTeamChatDisguise>,
    ) : Factory<TeamChatDisguisePresenter> {
        override fun invoke(): TeamChatDisguisePresenter = TeamChatDisguisePresenter(disguise())
    }
}
