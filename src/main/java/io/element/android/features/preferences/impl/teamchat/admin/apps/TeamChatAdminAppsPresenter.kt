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
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppJson
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps

import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray

/**
 * Presenter for the admin work-apps screen: loads the org's work-app entries and edits/saves them
 * through [adminApi]; a save is published to this account's own list through [memberApi].
 */
class TeamChatAdminAppsPresenter(
    private val adminApi: DefaultTeamChatWorkAppsApi,
    private val memberApi: TeamChatWorkApps,
    private val orgUserId: String,
) : Presenter<TeamChatAdminAppsState> {

    @Composable
    override fun present(): TeamChatAdminAppsState {
        val scope = rememberCoroutineScope()
        var content by remember { mutableStateOf<TeamChatAdminAppsContent>(`TeamChatAdminAppsContent$Loading`.INSTANCE) }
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
            content = `TeamChatAdminAppsContent$Loading`.INSTANCE
            adminApi.getAdminApps(adminApi.tokenOf(SessionId(orgUserId)).orEmpty())
                .mapCatching { TeamChatWorkAppJson.listFromJson((it as kotlinx.serialization.json.JsonObject)["apps"] as? JsonArray).orEmpty() }
                .fold(
                    onSuccess = {
                        apps = it
                        base = it
                        content = `TeamChatAdminAppsContent$Loaded`.INSTANCE
                    },
                    onFailure = {
                        // A refusal (not an admin) shows as NotAvailable.
                        content = if (it.message?.contains("403") == true) `TeamChatAdminAppsContent$NotAvailable`.INSTANCE else `TeamChatAdminAppsContent$Error`.INSTANCE
                    },
                )
        }

        // Applies an edited list, renumbering its entries from 1, and clears the save status.
        fun changed(updated: List<TeamChatWorkApp>) {
            apps = updated.mapIndexed { index, app -> app.copy(order = index + 1) }
            saveStatus = TeamChatSaveStatus.Idle
        }

        fun save() {
            // Nothing is sent when the list matches what was last loaded or saved, so repeated
            // Save taps after a successful write are no-ops.
            if (apps == base) return
            scope.launch {
                saveStatus = TeamChatSaveStatus.Saving
                val sent = apps
                adminApi.putAdminApps(adminApi.tokenOf(SessionId(orgUserId)).orEmpty(), sent).fold(
                    onSuccess = {
                        // The write succeeded, so these entries are now on the server: advance
                        // base so hasChanges disables Save, and publish them to this account's list.
                        base = sent
                        memberApi.replace(sent)
                        saveStatus = TeamChatSaveStatus.Saved
                    },
                    onFailure = {
                        saveStatus = if (it.message?.contains("429") == true) TeamChatSaveStatus.RateLimited else TeamChatSaveStatus.Failed
                    },
                )
            }
        }

        fun handleEvents(event: TeamChatAdminAppsEvent) {
            when (event) {
                is TeamChatAdminAppsEvent.Move -> {
                    // A target outside the list, or no index, leaves the list and the save status alone.
                    val index = event.index ?: return
                    val target = index + event.by
                    if (index in apps.indices && target in apps.indices && target != index) {
                        changed(apps.toMutableList().also { it.add(target, it.removeAt(index)) })
                    }
                }
                TeamChatAdminAppsEvent.Remove -> {
                    // Removes the entry open in the editor; the list is renumbered afterwards.
                    val index = editor?.index ?: return
                    changed(apps.filterIndexed { i, _ -> i != index })
                    editor = null
                }
                TeamChatAdminAppsEvent.Add -> {
                    editor = TeamChatAdminAppEditor(null, TeamChatWorkAppDraft(order = apps.size + 1), null, "", false)
                }
                is TeamChatAdminAppsEvent.Edit -> {
                    // event.index is a position in the current apps list; an out-of-range index
                    // throws here.
                    editor = TeamChatAdminAppEditor(event.index, TeamChatWorkAppDraft.of(apps[event.index]), null, "", false)
                }
                is TeamChatAdminAppsEvent.SetPasteText -> {
                    editor = editor?.copy(pasteText = event.text, pasteInvalid = false)
                }
                TeamChatAdminAppsEvent.ApplyPaste -> {
                    // The pasted text is one app as the server writes it.
                    val pasted = runCatching { TeamChatWorkAppJson.listFromJson(JsonArray(listOf(Json.parseToJsonElement(editor?.pasteText.orEmpty()))))?.singleOrNull() }.getOrNull()
                    editor = if (pasted == null) {
                        editor?.copy(pasteInvalid = true)
                    } else {
                        // A successful paste replaces the whole draft, discarding any fields typed
                        // earlier, and clears the paste box.
                        editor?.copy(draft = TeamChatWorkAppDraft.of(pasted), pasteText = "", pasteInvalid = false, problem = null)
                    }
                }
                is TeamChatAdminAppsEvent.ChangeDraft -> {
                    // Each edit clears the previous validation problem so a stale error does not
                    // stay shown while the admin corrects input.
                    editor = editor?.copy(draft = event.draft, problem = null)
                }
                TeamChatAdminAppsEvent.Done -> {
                    val session = editor ?: return
                    when (val result = session.draft.toResult()) {
                        // On a problem the editor stays open with the draft intact so the admin
                        // can correct it.
                        is TeamChatWorkAppDraft.Result.Invalid -> editor = session.copy(problem = result.problem)
                        is TeamChatWorkAppDraft.Result.Valid -> {
                            // A null index adds the app; otherwise it replaces the entry at that position.
                            val index = session.index
                            changed(if (index == null) apps + result.app else apps.mapIndexed { i, app -> if (i == index) result.app else app })
                            editor = null
                        }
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
