package io.element.android.features.teamchatnotes.impl.list

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.teamchatnotes.impl.TeamChatNotesOffPhone
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatTravelState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * The notes list as the home screen's Notes tab, built by the session graph from the list presenter,
 * travel mode and the session's user id. Home says what a new note and a tapped note open. While
 * travel mode keeps the notes off this phone, the tab says so instead of listing them.
 */
class DefaultTeamChatNotesTabView(
    val notesListPresenter: TeamChatNotesListPresenter,
    val travelMode: DefaultTeamChatTravelMode,
    val userId: String,
) {
    /** Metro's factory: the graph passes the list presenter, travel mode and the session's id. */
    class MetroFactory(
        private val notesListPresenter: Provider<out TeamChatNotesListPresenter>,
        private val travelMode: Provider<out DefaultTeamChatTravelMode>,
        private val sessionId: Provider<out UserId>,
    ) : Factory<DefaultTeamChatNotesTabView> {
        override fun invoke(): DefaultTeamChatNotesTabView = DefaultTeamChatNotesTabView(notesListPresenter(), travelMode(), sessionId().value)
    }

    @Composable
    fun Render(modifier: Modifier, onNewNote: () -> Unit, onOpenNote: (String) -> Unit) {
        val hidesNotes by remember {
            @Suppress("UNCHECKED_CAST")
            (travelMode.stateFlow(UserId(userId)) as Flow<TeamChatTravelState>)
                .map { it.isOn && it.hidesNotes }
                .distinctUntilChanged()
        }.collectAsState(travelMode.state(UserId(userId)).let { it.isOn && it.hidesNotes })
        if (hidesNotes) {
            TeamChatNotesOffPhone(modifier)
        } else {
            TeamChatNotesListView(notesListPresenter.present(), null, onNewNote, onOpenNote, modifier)
        }
    }
}
