package io.element.android.features.preferences.impl.teamchat.admin.apps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue

import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatus
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/**
 * Presenter for the admin custom-apps screen: loads the current work-app entries and
 * mutates/saves edits through [api].
 *
 * @property api Custom-apps API used to load and save the entries.
 */
class TeamChatAdminAppsPresenter(
    private val api: DefaultTeamChatWorkAppsApi,
    private val workApps: TeamChatWorkApps,
    private val sessionId: String,
) : Presenter<TeamChatAdminAppsState> {

    @Composable
    override fun present(): TeamChatAdminAppsState {
        val scope = rememberCoroutineScope()
        var content by remember { mutableStateOf<TeamChatAdminAppsContent>(TeamChatAdminAppsContent.Loading) }
        var apps by remember { mutableStateOf<List<TeamChatWorkApp>>(emptyList()) }
        var base by remember { mutableStateOf<List<TeamChatWorkApp>>(emptyList()) }
        var saveStatus by remember { mutableStateOf(TeamChatSaveStatus.Idle) }
        var editor by remember { mutableStateOf<TeamChatAdminAppEditor?>(null) }
        // Bumped to trigger a fresh load.
        var reload by remember { mutableIntStateOf(0) }

        // Loads the entries into local edit state; re-runs whenever [reload] changes.
        LaunchedEffect(reload) {
            // Setting Loading first means a Retry after a failed load shows progress instead of
            // the old error while the request runs.
            content = TeamChatAdminAppsContent.Loading
            api.getWorkApps().fold(
                onSuccess = {
                    apps = it
                    base = it
                    content = TeamChatAdminAppsContent.Loaded
                },
                onFailure = {
                    content = TeamChatAdminAppsContent.LoadError(it)
                },
            )
        }

        // Applies an edited list, renumbering its entries from 1, and clears the save status.
        fun changed(updated: List<TeamChatWorkApp>) {
            apps = updated.mapIndexed { index, app -> app.copy(index = index + 1) }
            saveStatus = TeamChatSaveStatus.Idle
        }

        fun save() {
            // Nothing is sent when the list matches what was last loaded or saved, so repeated
            // Save taps after a successful write are no-ops.
            if (apps == base) return
            scope.launch {
                saveStatus = TeamChatSaveStatus.Saving
                // The snapshot of apps at launch is what gets sent; if apps is edited while the
                // request runs, base becomes the newer list on success and hasChanges may read
                // false for edits that were never sent.
                api.updateWorkApps(apps).fold(
                    onSuccess = {
                        // The write succeeded, so these entries are now on the server —
                        // advance base so hasChanges disables Save immediately.
                        base = apps
                        saveStatus = TeamChatSaveStatus.Idle
                    },
                    onFailure = {
                        saveStatus = TeamChatSaveStatus.Failed
                    },
                )
            }
        }

        fun handleEvents(event: TeamChatAdminAppsEvent) {
            when (event) {
                is TeamChatAdminAppsEvent.Move -> {
                    // When moveRow reports no change the list and save status are left alone, so a
                    // drop onto the same row does not clear a Failed status.
                    val result = moveRow(apps, event.from, event.to)
                    if (result.changed) {
                        changed(result.apps)
                    }
                }
                is TeamChatAdminAppsEvent.Remove -> {
                    // The list is renumbered afterwards, so the remaining entries keep contiguous
                    // indices starting at 1.
                    changed(apps.filterIndexed { i, _ -> i != event.index })
                }
                is TeamChatAdminAppsEvent.Add -> {
                    editor = TeamChatAdminAppEditor(null, TeamChatWorkAppDraft(), null, "", false)
                }
                is TeamChatAdminAppsEvent.Edit -> {
                    // event.index is a position in the current apps list; an out-of-range index
                    // throws here.
                    editor = TeamChatAdminAppEditor(event.index, TeamChatWorkAppDraft(apps[event.index]), null, "", false)
                }
                is TeamChatAdminAppsEvent.EditorSetPasteText -> {
                    editor = editor?.copy(pasteText = event.text, pasteInvalid = false)
                }
                TeamChatAdminAppsEvent.EditorPasteIntoFields -> {
                    // With no open editor this parses an empty string, and the copy on
                    // editor?.copy becomes a no-op either way.
                    val doc = TeamChatRtcNormalizer.normalizeInstallDocument(editor?.pasteText.orEmpty())
                    if (doc == null) {
                        editor = editor?.copy(pasteInvalid = true)
                    } else {
                        // A successful paste replaces the whole draft, discarding any fields typed
                        // earlier, and clears the paste box.
                        editor = editor?.copy(draft = TeamChatWorkAppDraft(TeamChatWorkApp.CustomApp(doc)), pasteText = "", pasteInvalid = false)
                    }
                }
                is TeamChatAdminAppsEvent.EditorSetUrl -> {
                    // Each field edit clears the previous validation problem so a stale error does
                    // not stay shown while the admin corrects input.
                    editor = editor?.let { it.copy(problem = null, draft = it.draft.copy(url = event.value)) }
                }
                is TeamChatAdminAppsEvent.EditorSetName -> {
                    editor = editor?.let { it.copy(problem = null, draft = it.draft.copy(name = event.value)) }
                }
                is TeamChatAdminAppsEvent.EditorSetIframeId -> {
                    editor = editor?.let { it.copy(problem = null, draft = it.draft.copy(iframeId = event.value)) }
                }
                is TeamChatAdminAppsEvent.EditorSetSdkVersion -> {
                    editor = editor?.let { it.copy(problem = null, draft = it.draft.copy(sdkVersion = event.value)) }
                }
                TeamChatAdminAppsEvent.EditorSave -> {
                    val session = editor ?: return
                    // A null session.index means the draft is added as a new entry; otherwise it
                    // replaces the entry at that position.
                    val result = applyEditorSave(session.index, session.draft, apps)
                    // On a validation problem the editor stays open with the draft intact so the
                    // admin can correct it.
                    if (result.problem != null) {
                        editor = session.copy(problem = result.problem)
                    } else {
                        changed(result.apps)
                        editor = null
                    }
                }
                TeamChatAdminAppsEvent.CloseEditor -> editor = null
                TeamChatAdminAppsEvent.Save -> save()
                // Incrementing the key restarts the LaunchedEffect, which reloads and resets both
                // apps and base, dropping unsaved edits.
                TeamChatAdminAppsEvent.Retry -> reload++
            }
        }

        return TeamChatAdminAppsState(
            content = content,
            apps = apps.toImmutableList(),
            hasChanges = apps != base,
            saveStatus = saveStatus,
            editor = editor,
            eventSink = ::handleEvents,
        )
    }
}
