package io.element.android.features.preferences.impl.teamchat.admin.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEdits.cleaned
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.DefaultTeamChatAdminLambda
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatCatalog

import kotlinx.coroutines.launch

/**
 * Loads the org catalog and exposes the editor state/actions.
 *
 * All catalog mutations happen in a local draft until it is saved.
 */
class TeamChatCatalogEditorPresenter(
    private val orgApi: DefaultTeamChatOrgApi,
    private val catalogStore: DefaultTeamChatCatalogStore,
    private val sessionId: String,
) : Presenter<TeamChatCatalogEditorState> {
    @Composable
    override fun present(): TeamChatCatalogEditorState {
        val coroutineScope = rememberCoroutineScope()
        val content = remember { mutableStateOf<TeamChatCatalogContent>(TeamChatCatalogContent.Loading) }
        val draft = remember { mutableStateOf(emptyList<TeamChatCatalog.Category>()) }
        val path = remember { mutableStateOf(TeamChatCatalogPath()) }
        val saveStatus = remember { mutableStateOf(TeamChatCatalogSaveStatus.Idle) }

        // Loads the catalog on entry and on retry (key bump).
        val loadTrigger = remember { mutableIntStateOf(0) }
        // Keyed on the counter, so each Retry restarts the load and cancels one still in
        // progress.
        LaunchedEffect(loadTrigger.intValue) {
            content.value = TeamChatCatalogContent.Loading
            val response = orgApi.adminCatalog(SessionId(sessionId)).map { DefaultTeamChatAdminLambda(PARSE_CATALOG)(it) as TeamChatCatalog }
            val loaded = response.getOrNull()
            if (loaded == null) {
                // A refusal (not an admin) is shown as NotAvailable.
                content.value = if (response.exceptionOrNull()?.message?.endsWith("403") == true) TeamChatCatalogContent.NotAvailable else TeamChatCatalogContent.Error
            } else {
                // A reload replaces the draft with the server copy, discarding unsaved edits, and
                // resets navigation to the top level.
                draft.value = loaded.categories
                path.value = TeamChatCatalogPath()
                content.value = TeamChatCatalogContent.Loaded(loaded)
            }
        }

        fun presentState(): TeamChatCatalogEditorState {
            return TeamChatCatalogEditorState(
                content = content.value,
                draft = draft.value,
                path = path.value,
                saveStatus = saveStatus.value,
                eventSink = {},
            )
        }

        val state = presentState()

        @Suppress("UNCHECKED_CAST")
        fun handleEvent(event: TeamChatCatalogEditorEvent) {
            when (event) {
                is `TeamChatCatalogEditorEvent$Retry` -> loadTrigger.intValue++
                is `TeamChatCatalogEditorEvent$Save` -> coroutineScope.launch {
                    // Saving is ignored unless a catalog has loaded, since there is no base
                    // revision to send otherwise.
                    // A save while one is still in progress is ignored, since both would send the
                    // same base revision.
                    if (saveStatus.value == TeamChatCatalogSaveStatus.Saving) return@launch
                    val loaded = (content.value as? TeamChatCatalogContent.Loaded)?.saved ?: return@launch
                    if (presentState().problems.isNotEmpty()) {
                        saveStatus.value = TeamChatCatalogSaveStatus.Invalid
                        return@launch
                    }
                    saveStatus.value = TeamChatCatalogSaveStatus.Saving
                    // The base revision lets the server reject the save when the catalog changed
                    // since it was loaded, reported as Conflict.
                    val result = orgApi.putAdminCatalog(
                        sessionId = SessionId(sessionId),
                        catalog = loaded.copy(categories = cleaned(draft.value)),
                        baseRevision = loaded.revision,
                    ).map { DefaultTeamChatAdminLambda(PARSE_CATALOG)(it) as TeamChatCatalog }
                    result.fold(
                        onSuccess = { saved ->
                            // Only a successful save updates the local cache and the base
                            // revision; the draft is left as it is.
                            catalogStore.replace(SessionId(sessionId), saved)
                            content.value = TeamChatCatalogContent.Loaded(saved)
                            saveStatus.value = TeamChatCatalogSaveStatus.Saved
                        },
                        onFailure = {
                            // On conflict the draft and base are kept, so the user's edits
                            // survive until a Retry reloads the server copy.
                            saveStatus.value = when {
                                it.message?.endsWith("409") == true -> TeamChatCatalogSaveStatus.Conflict
                                it.message?.endsWith("429") == true -> TeamChatCatalogSaveStatus.RateLimited
                                it.message?.endsWith("400") == true -> TeamChatCatalogSaveStatus.Invalid
                                else -> TeamChatCatalogSaveStatus.Failed
                            }
                        },
                    )
                }
                // Every draft or navigation change below clears the status, so a stale Saved or
                // Conflict message is not shown against new edits.
                is `TeamChatCatalogEditorEvent$Discard` -> {
                    draft.value = (content.value as? TeamChatCatalogContent.Loaded)?.saved?.categories ?: draft.value
                    saveStatus.value = TeamChatCatalogSaveStatus.Idle
                }
                is `TeamChatCatalogEditorEvent$Edit` -> {
                    draft.value = (event.change as (List<TeamChatCatalog.Category>) -> List<TeamChatCatalog.Category>)(draft.value)
                    saveStatus.value = TeamChatCatalogSaveStatus.Idle
                }
                is `TeamChatCatalogEditorEvent$EditAndOpen` -> {
                    // The edit is made first, so the path opened can point at what it added.
                    draft.value = (event.change as (List<TeamChatCatalog.Category>) -> List<TeamChatCatalog.Category>)(draft.value)
                    path.value = (event.open as (List<TeamChatCatalog.Category>) -> TeamChatCatalogPath)(draft.value)
                    saveStatus.value = TeamChatCatalogSaveStatus.Idle
                }
                is `TeamChatCatalogEditorEvent$Open` -> {
                    path.value = event.path
                    saveStatus.value = TeamChatCatalogSaveStatus.Idle
                }
                is `TeamChatCatalogEditorEvent$Up` -> {
                    // One level up: from an option to its item, from an item to its category, from
                    // a category to the top; at the top it stays put.
                    val cur = path.value
                    path.value = when {
                        cur.option != null -> cur.copy(option = null)
                        cur.item != null -> cur.copy(item = null)
                        else -> TeamChatCatalogPath()
                    }
                    saveStatus.value = TeamChatCatalogSaveStatus.Idle
                }
            }
        }

        // Remembered so the sink keeps a stable identity across recompositions; the captured state
        // holders are themselves remembered.
        val eventSink = remember(coroutineScope, this) { ::handleEvent }
        return state.copy(eventSink = eventSink)
    }

    private companion object {
        /** The org answer parser's case for a catalog. */
        const val PARSE_CATALOG = 21
    }
}
