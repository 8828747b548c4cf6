/*
 * Loads the organisation's admin settings into content as Loaded, NotAvailable or Error, and keeps
 * an editable draft seeded from each successful load. Events go to a RoomSelectEventHandler, which
 * is handed the draft, save status, refresh counter and content states together with this
 * presenter. save sends settings and, on success, replaces both the loaded content and the draft
 * with what the organisation returns. Bumping refresh re-runs the load.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatOrgSettings

import io.element.android.libraries.roomselect.impl.RoomSelectEventHandler

import kotlin.coroutines.cancellation.CancellationException

class TeamChatOrgSettingsPresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    private val sessionId: String,
) : Presenter<TeamChatOrgSettingsState> {
    @Composable
    override fun present(): TeamChatOrgSettingsState {
        val scope = rememberCoroutineScope()
        val content = remember { mutableStateOf<TeamChatOrgAdminContent>(TeamChatOrgAdminContent.Loading) }
        // Holds NONE until the first load succeeds. Every successful load overwrites it,
        // discarding any unsaved edits.
        val draft = remember { mutableStateOf(TeamChatOrgSettings.NONE) }
        val save = remember { mutableStateOf(TeamChatSaveStatus.Idle) }
        // Bump to re-fetch (Retry).
        val refresh = remember { mutableIntStateOf(0) }

        LaunchedEffect(refresh.intValue) {
            // Reset on every run, so a Retry shows Loading instead of the old Error.
            content.value = TeamChatOrgAdminContent.Loading
            orgApi.getAdminSettings(SessionId(sessionId)).fold(
                onSuccess = { read ->
                    content.value = TeamChatOrgAdminContent.Loaded(read)
                    draft.value = read.settings
                },
                // A refusal (this account may not edit the org's settings) is shown as NotAvailable.
                onFailure = { content.value = if (it.message?.endsWith("403") == true) TeamChatOrgAdminContent.NotAvailable else TeamChatOrgAdminContent.Error },
            )
        }

        return TeamChatOrgSettingsState(
            content = content.value,
            draft = draft.value,
            saveStatus = save.value,
            eventSink = remember { RoomSelectEventHandler(scope, draft, save, refresh, content, this) },
        )
    }

    /** Sends [toSave]; saved only once the org answers with the settings now in force, which replace the draft. */
    suspend fun save(
        toSave: TeamChatOrgSettings,
        content: MutableState<TeamChatOrgAdminContent>,
        settings: MutableState<TeamChatOrgSettings>,
        saveStatus: MutableState<TeamChatSaveStatus>,
    ) {
        // Only cancellation is caught. Any other exception from the call propagates to the caller
        // and leaves saveStatus unchanged.
        try {
            orgApi.putAdminSettings(SessionId(sessionId), toSave, null, null).fold(
                onSuccess = { stored ->
                    content.value = TeamChatOrgAdminContent.Loaded(stored)
                    settings.value = stored.settings
                    saveStatus.value = TeamChatSaveStatus.Saved
                },
                onFailure = {
                    saveStatus.value = when {
                        // Matched against the end of the message. For example, "... 429" gives
                        // RateLimited and "... 400" gives Invalid, while any other message, or a
                        // null one, gives Failed.
                        it.message?.endsWith("429") == true -> TeamChatSaveStatus.RateLimited
                        it.message?.endsWith("400") == true -> TeamChatSaveStatus.Invalid
                        else -> TeamChatSaveStatus.Failed
                    }
                },
            )
        } catch (e: CancellationException) {
            // Rethrown so leaving the screen cancels the save instead of marking it as failed.
            throw e
        }
    }
}
