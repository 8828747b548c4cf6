/*
 * Draws the admin work-apps page from TeamChatAdminAppsState and picks one of three bodies. While
 * content is not Loaded it shows a placeholder. When state.editor is set it shows the editor, and
 * otherwise the app list with add and save controls. Each action becomes a TeamChatAdminAppsEvent
 * for state.eventSink, sent directly or through helper objects built from the state or sink and a
 * numeric id. The editor never changes the draft itself: each field edit sends ChangeDraft with a
 * one-field copy, so what it shows is always the state's draft.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNodeKtExternalSyntheticLambda5
import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminPageStates
import io.element.android.features.space.impl.root.SpaceViewKtExternalSyntheticLambda0
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatus
import io.element.android.features.preferences.impl.teamchat.admin.org.TeamChatSaveStatusCard
import io.element.android.libraries.designsystem.teamchat.TeamChatFilterChip
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTone

/**
 * The admin's work apps page: the org's list (a row opens it in the editor), add, save; the
 * editor sets an app's name, package, source and that source's fields, takes a pasted app in, moves it, removes it
 * or takes it in.
 */
@Composable
fun TeamChatAdminAppsView(
    state: TeamChatAdminAppsState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once so the title, the back action and the body all agree on whether the editor is
    // open.
    val editor = state.editor
    // The title is the draft's name when the editor is open and the name is not blank; "  " or no
    // editor falls back to the page title. While editing, back goes to the sink with id 13 instead
    // of leaving the page.
    TeamChatListPage(
        title = editor?.draft?.name?.ifBlank { null } ?: stringResource(R.string.teamchat_adminhub_apps),
        onBackClick = if (editor != null) TeamChatAdminHubNodeKtExternalSyntheticLambda5(13, state.eventSink.any()) else onBackClick,
        modifier = modifier,
        scrollable = true,
    ) {
        // onRetry is always non-null here, so content that is neither Loaded, Loading nor
        // NotAvailable shows the error with retry.
        if (state.content !is `TeamChatAdminAppsContent$Loaded`) {
            TeamChatAdminPageStates(
                loading = state.content is `TeamChatAdminAppsContent$Loading`,
                notAvailable = state.content is `TeamChatAdminAppsContent$NotAvailable`,
                onRetry = TeamChatAdminAppsViewLambda6(state, 0),
            )
            // Returning keeps the list, buttons and save controls hidden until content is Loaded.
            return@TeamChatListPage
        }
        // The editor replaces the whole list body, including add and save.
        if (editor != null) {
            TeamChatAdminAppEditorContent(editor, state.eventSink)
            return@TeamChatListPage
        }
        TeamChatGroupedSection(footer = stringResource(R.string.teamchat_admin_apps_footer)) {
            // Edit carries the position in state.apps, so the handler must read the same list
            // order.
            state.apps.forEachIndexed { index, app ->
                // The first commit's rows (LabsViewLambda1 case 10): the package, the source and whether it is required.
                val source = stringResource(
                    when (app.source) {
                        is TeamChatWorkApp.Source.Play -> R.string.teamchat_admin_apps_source_play
                        is TeamChatWorkApp.Source.Server -> R.string.teamchat_admin_apps_source_server
                        is TeamChatWorkApp.Source.Web -> R.string.teamchat_admin_apps_source_web
                    },
                )
                // listOfNotNull drops missing parts before joining with " · ". Example: null
                // packageName, Play source, not required gives just the Play label.
                val required = stringResource(R.string.teamchat_apps_required).takeIf { app.required }
                TeamChatGroupedRow(
                    title = app.name,
                    subtitle = listOfNotNull(app.packageName, source, required).joinToString(" \u00b7 "),
                    trailing = TeamChatRowTrailing.Chevron,
                    onClick = { state.eventSink(TeamChatAdminAppsEvent.Edit(index)) },
                )
            }
        }
        TeamChatSecondaryButton(text = stringResource(R.string.teamchat_admin_apps_add), onClick = TeamChatAdminAppsViewLambda6(state, 1), modifier = Modifier.padding(16.dp))
        // saveStatus is compared by order, so the unsaved notice shows for any status ordered at
        // or before Saving.
        if (state.hasChanges && state.saveStatus <= TeamChatSaveStatus.Saving) {
            TeamChatInfoCard(text = stringResource(R.string.teamchat_admin_apps_unsaved), tone = TeamChatTone.Neutral, modifier = Modifier.padding(horizontal = 16.dp))
        }
        // The status card is drawn on every pass; TeamChatSaveStatusCard decides what, if
        // anything, appears for the status.
        TeamChatSaveStatusCard(state.saveStatus, stringResource(R.string.teamchat_admin_apps_saved))
        // Save is only enabled with pending changes, and its spinner follows the Saving status.
        TeamChatPrimaryButton(
            text = stringResource(R.string.teamchat_admin_apps_save),
            onClick = TeamChatAdminAppsViewLambda6(state, 2),
            enabled = state.hasChanges,
            showProgress = state.saveStatus == TeamChatSaveStatus.Saving,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
}

@Composable
private fun TeamChatAdminAppEditorContent(editor: TeamChatAdminAppEditor, eventSink: (TeamChatAdminAppsEvent) -> Unit) {
    val draft = editor.draft
    // Each field edit sends one ChangeDraft with a copy of the current draft; the text shows the
    // new value only once the state comes back with it.
    fun change(updated: TeamChatWorkAppDraft) = eventSink(TeamChatAdminAppsEvent.ChangeDraft(updated))
    // The id field goes through TeamChatAdminAppsViewLambda10 with id 13, not change(), so its
    // edit is handled apart from the other fields.
    AppField(stringResource(R.string.teamchat_admin_apps_id), draft.id) { TeamChatAdminAppsViewLambda10(draft, eventSink, 13)(it) }
    AppField(stringResource(R.string.teamchat_admin_apps_name), draft.name) { change(draft.copy(name = it)) }
    AppField(stringResource(R.string.teamchat_admin_apps_package), draft.packageName) { change(draft.copy(packageName = it)) }
    AppField(stringResource(R.string.teamchat_admin_apps_description), draft.description) { change(draft.copy(description = it)) }
    // The first commit's source chips (TeamChatAdminAppsViewLambda31.kt, case 1).
    androidx.compose.foundation.layout.Row(Modifier.padding(horizontal = 16.dp)) {
        // One chip per source kind in declaration order; the when is an expression, so a new kind
        // fails to compile until it has a label.
        TeamChatWorkAppSourceKind.entries.forEach { kind ->
            val label = when (kind) {
                TeamChatWorkAppSourceKind.SYNAPSE_APP -> R.string.teamchat_admin_apps_source_server
                TeamChatWorkAppSourceKind.PLAY_APP -> R.string.teamchat_admin_apps_source_play
                TeamChatWorkAppSourceKind.WEB_APP -> R.string.teamchat_admin_apps_source_web
            }
            // Selecting a source goes through SpaceViewKtExternalSyntheticLambda0 with id 12
            // rather than a plain draft copy.
            TeamChatFilterChip(label = stringResource(label), selected = draft.sourceKind == kind, onClick = { SpaceViewKtExternalSyntheticLambda0(draft, kind, eventSink, 12)() })
        }
    }
    // Each source's own fields, as the draft turns them into the typed source.
    when (draft.sourceKind) {
        // Only the selected kind's fields show, but each copy changes one field, so values typed
        // for another kind stay in the draft while hidden.
        TeamChatWorkAppSourceKind.SYNAPSE_APP -> {
            AppField(stringResource(R.string.teamchat_admin_apps_apk_path), draft.apkPath) { change(draft.copy(apkPath = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_sha256), draft.sha256) { change(draft.copy(sha256 = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_size), draft.size) { change(draft.copy(size = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_version_code), draft.versionCode) { change(draft.copy(versionCode = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_version_name), draft.versionName) { change(draft.copy(versionName = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_certs), draft.certs) { change(draft.copy(certs = it)) }
        }
        // Play and web share draft.url, so switching between them keeps the URL.
        TeamChatWorkAppSourceKind.PLAY_APP -> AppField(stringResource(R.string.teamchat_admin_apps_url), draft.url) { change(draft.copy(url = it)) }
        TeamChatWorkAppSourceKind.WEB_APP -> {
            AppField(stringResource(R.string.teamchat_admin_apps_url), draft.url) { change(draft.copy(url = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_allowed_hosts), draft.allowedHosts) { change(draft.copy(allowedHosts = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_certs), draft.certs) { change(draft.copy(certs = it)) }
            // The first commit's resolver chips (TeamChatAdminAppsViewLambda31.kt, the else case).
            androidx.compose.foundation.layout.FlowRow(Modifier.padding(horizontal = 16.dp)) {
                // Resolver chips follow the same exhaustive pattern, and a click is sent through
                // SpaceViewKtExternalSyntheticLambda0 with id 11.
                TeamChatWorkApp.Resolver.entries.forEach { resolver ->
                    val label = when (resolver) {
                        TeamChatWorkApp.Resolver.DIRECT -> R.string.teamchat_admin_apps_resolver_direct
                        TeamChatWorkApp.Resolver.MX_ID -> R.string.teamchat_admin_apps_resolver_signal
                        TeamChatWorkApp.Resolver.GITHUB_RELEASE -> R.string.teamchat_admin_apps_resolver_github
                        TeamChatWorkApp.Resolver.REGEX -> R.string.teamchat_admin_apps_resolver_html
                        TeamChatWorkApp.Resolver.JSON_URL -> R.string.teamchat_admin_apps_resolver_json
                        TeamChatWorkApp.Resolver.LINK_MINT -> R.string.teamchat_admin_apps_resolver_link
                    }
                    TeamChatFilterChip(label = stringResource(label), selected = draft.resolver == resolver, onClick = { SpaceViewKtExternalSyntheticLambda0(draft, resolver, eventSink, 11)() })
                }
            }
            AppField(stringResource(R.string.teamchat_admin_apps_asset_suffix), draft.assetSuffix) { change(draft.copy(assetSuffix = it)) }
            AppField(stringResource(R.string.teamchat_admin_apps_link_suffix), draft.linkSuffix) { change(draft.copy(linkSuffix = it)) }
        }
    }
    // The first commit's required row (TeamChatAdminAppsViewLambda31.kt, case 0).
    TeamChatGroupedSection {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_admin_apps_field_required),
            subtitle = stringResource(R.string.teamchat_admin_apps_field_required_subtitle),
            trailing = TeamChatRowTrailing.Switch(checked = draft.required, onCheckedChange = { change(draft.copy(required = it)) }),
        )
    }
    // An app's JSON, as the server writes it, pasted here fills the whole draft (SetPasteText, ApplyPaste).
    TeamChatTextField(
        value = editor.pasteText,
        onValueChange = { eventSink(TeamChatAdminAppsEvent.SetPasteText(it)) },
        label = stringResource(R.string.teamchat_admin_apps_paste),
        minLines = 2,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
    )
    // pasteInvalid comes from the state, so the warning stays until the state clears it.
    if (editor.pasteInvalid) {
        TeamChatInfoCard(text = stringResource(R.string.teamchat_admin_apps_paste_invalid), tone = TeamChatTone.Critical, modifier = Modifier.padding(horizontal = 16.dp))
    }
    // Blank or whitespace-only text keeps Apply disabled.
    TeamChatSecondaryButton(
        text = stringResource(R.string.teamchat_admin_apps_paste_apply),
        onClick = { eventSink(TeamChatAdminAppsEvent.ApplyPaste) },
        enabled = editor.pasteText.isNotBlank(),
        modifier = Modifier.padding(horizontal = 16.dp),
    )
    // The problem's enum name is put into the message as text.
    editor.problem?.let {
        TeamChatInfoCard(text = stringResource(R.string.teamchat_admin_apps_invalid, it.name), tone = TeamChatTone.Critical, modifier = Modifier.padding(horizontal = 16.dp))
    }
    // Done sends through the hub builder with id 11 and the widened sink.
    TeamChatPrimaryButton(text = stringResource(R.string.action_done), onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(11, eventSink.any()), modifier = Modifier.fillMaxWidth().padding(16.dp))
    // Move and remove only appear when the editor holds an index.
    if (editor.index != null) {
        androidx.compose.foundation.layout.Row(Modifier.padding(horizontal = 16.dp)) {
            // The same builder takes the index with 0 for up and 1 for down.
            TeamChatSecondaryButton(text = stringResource(R.string.teamchat_admin_apps_move_up), onClick = TeamChatAdminAppsViewLambda23(eventSink, editor.index, 0))
            TeamChatSecondaryButton(text = stringResource(R.string.teamchat_admin_apps_move_down), onClick = TeamChatAdminAppsViewLambda23(eventSink, editor.index, 1))
        }
        // Remove uses id 12, and the event itself names no entry.
        TeamChatSecondaryButton(
            text = stringResource(R.string.teamchat_admin_apps_remove),
            onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(12, eventSink.any()),
            destructive = true,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
        )
    }
}

/** The first commit's hub lambda sends the editor's done, remove and close events. */
@Suppress("UNCHECKED_CAST")
private fun ((TeamChatAdminAppsEvent) -> Unit).any(): (Any?) -> Unit = this as (Any?) -> Unit

@Composable
private fun AppField(label: String, value: String, onValueChange: (String) -> Unit) {
    // Single-line and controlled: value always comes from the draft, and each keystroke is sent as
    // an event.
    TeamChatTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
    )
}
