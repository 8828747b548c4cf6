package io.element.android.features.preferences.impl.teamchat.admin.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope

import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatCatalogSaveOutcome
import io.element.android.libraries.teamchat.TeamChatCategory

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
        val draft = remember { mutableStateOf(emptyList<TeamChatCategory>()) }
        val path = remember { mutableStateOf(TeamChatCatalogPath()) }
        val saveStatus = remember { mutableStateOf<TeamChatCatalogSaveStatus>(TeamChatCatalogSaveStatus.Idle) }

        // Loads the catalog on entry and on retry (key bump).
        val loadTrigger = remember { mutableIntStateOf(0) }
        // Keyed on the counter, so each Refresh restarts the load and cancels one still in
        // progress.
        LaunchedEffect(loadTrigger.intValue) {
            content.value = TeamChatCatalogContent.Loading
            val response = orgApi.getCatalog(sessionId).getOrNull()
            if (response == null) {
                content.value = TeamChatCatalogContent.Error
            } else {
                // A reload replaces the draft with the server copy, discarding unsaved edits, and
                // resets navigation to the top level.
                draft.value = response.loaded.catalog.categories
                path.value = TeamChatCatalogPath()
                content.value = TeamChatCatalogContent.Loaded(response.loaded)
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

        fun handleEvent(event: TeamChatCatalogEditorEvents) {
            when (event) {
                TeamChatCatalogEditorEvents.Refresh -> loadTrigger.intValue++
                TeamChatCatalogEditorEvents.Save -> coroutineScope.launch {
                    // Saving is ignored unless a catalog has loaded, since there is no base
                    // revision to send otherwise.
                    val loaded = (content.value as? TeamChatCatalogContent.Loaded)?.saved ?: return@launch
                    saveStatus.value = TeamChatCatalogSaveStatus.Saving
                    // The base revision lets the server reject the save when the catalog changed
                    // since it was loaded, reported as Conflict.
                    val result = orgApi.saveCatalog(
                        sessionId = sessionId,
                        catalog = TeamChatCatalog(draft.value),
                        baseRevision = loaded.revision,
                    )
                    result.fold(
                        onSuccess = { outcome ->
                            when (outcome) {
                                is TeamChatCatalogSaveOutcome.Saved -> {
                                    // Only a successful save updates the local cache and the base
                                    // revision; the draft is left as it is.
                                    catalogStore.store(sessionId, outcome.loaded)
                                    content.value = TeamChatCatalogContent.Loaded(outcome.loaded)
                                    saveStatus.value = TeamChatCatalogSaveStatus.Saved
                                }
                                TeamChatCatalogSaveOutcome.Conflict -> {
                                    // On conflict the draft and base are kept, so the user's edits
                                    // survive until a Refresh reloads the server copy.
                                    saveStatus.value = TeamChatCatalogSaveStatus.Conflict
                                }
                            }
                        },
                        onFailure = {
                            saveStatus.value = TeamChatCatalogSaveStatus.Failed
                        },
                    )
                }
                // Every draft or navigation change below clears the status, so a stale Saved or
                // Conflict message is not shown against new edits.
                TeamChatCatalogEditorEvents.ResetSaveStatus -> saveStatus.value = TeamChatCatalogSaveStatus.Idle
                is TeamChatCatalogEditorEvents.ReplaceDraft -> {
                    draft.value = event.categories
                    saveStatus.value = TeamChatCatalogSaveStatus.Idle
                }
                is TeamChatCatalogEditorEvents.EnterCategory -> {
                    path.value = TeamChatCatalogPath(categoryIndex = event.index)
                    saveStatus.value = TeamChatCatalogSaveStatus.Idle
                }
                TeamChatCatalogEditorEvents.ExitLevel -> {
                    // Only one level deep: inside a category it returns to the top, and at the top
                    // it stays put.
                    val cur = path.value
                    path.value = if (cur.categoryIndex != null) {
                        TeamChatCatalogPath()
                    } else {
                        cur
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
}
