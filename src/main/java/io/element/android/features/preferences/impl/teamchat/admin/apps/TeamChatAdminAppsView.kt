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
import io.element.android.libraries.designsystem.teamchat.TeamChatSwitchRow
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTone

/**
 * The admin's work apps page: the org's list (a row opens it in the editor), add, save; the
 * editor sets an app's name, package, source and address, moves it, removes it or takes it in.
 */
@Composable
fun TeamChatAdminAppsView(
    state: TeamChatAdminAppsState,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val editor = state.editor
    TeamChatListPage(
        title = editor?.draft?.name?.ifBlank { null } ?: stringResource(R.string.teamchat_adminhub_apps),
        onBackClick = if (editor != null) TeamChatAdminHubNodeKtExternalSyntheticLambda5(13, state.eventSink.any()) else onBackClick,
        modifier = modifier,
        scrollable = true,
    ) {
        if (state.content !is `TeamChatAdminAppsContent$Loaded`) {
            TeamChatAdminPageStates(
                loading = state.content is `TeamChatAdminAppsContent$Loading`,
                notAvailable = state.content is `TeamChatAdminAppsContent$NotAvailable`,
                onRetry = TeamChatAdminAppsViewLambda6(state, 0),
            )
            return@TeamChatListPage
        }
        if (editor != null) {
            TeamChatAdminAppEditorContent(editor, state.eventSink)
            return@TeamChatListPage
        }
        TeamChatGroupedSection(footer = stringResource(R.string.teamchat_admin_apps_footer)) {
            state.apps.forEachIndexed { index, app ->
                TeamChatGroupedRow(
                    title = app.name,
                    subtitle = app.packageName,
                    trailing = TeamChatRowTrailing.Chevron,
                    onClick = { state.eventSink(TeamChatAdminAppsEvent.Edit(index)) },
                )
            }
        }
        TeamChatSecondaryButton(text = stringResource(R.string.teamchat_admin_apps_add), onClick = TeamChatAdminAppsViewLambda6(state, 1), modifier = Modifier.padding(16.dp))
        if (state.hasChanges && state.saveStatus <= TeamChatSaveStatus.Saving) {
            TeamChatInfoCard(text = stringResource(R.string.teamchat_admin_apps_unsaved), tone = TeamChatTone.Neutral, modifier = Modifier.padding(horizontal = 16.dp))
        }
        TeamChatSaveStatusCard(state.saveStatus, stringResource(R.string.teamchat_admin_apps_saved))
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
    fun change(updated: TeamChatWorkAppDraft) = eventSink(TeamChatAdminAppsEvent.ChangeDraft(updated))
    AppField(stringResource(R.string.teamchat_admin_apps_id), draft.id, TeamChatAdminAppsViewLambda10(draft, eventSink, 13))
    AppField(stringResource(R.string.teamchat_admin_apps_name), draft.name) { change(draft.copy(name = it)) }
    AppField(stringResource(R.string.teamchat_admin_apps_package), draft.packageName) { change(draft.copy(packageName = it)) }
    AppField(stringResource(R.string.teamchat_admin_apps_description), draft.description) { change(draft.copy(description = it)) }
    androidx.compose.foundation.layout.Row(Modifier.padding(horizontal = 16.dp)) {
        TeamChatWorkAppSourceKind.entries.forEach { kind ->
            TeamChatFilterChip(label = kind.name, selected = draft.sourceKind == kind, onClick = { change(draft.copy(sourceKind = kind)) })
        }
    }
    AppField(stringResource(R.string.teamchat_admin_apps_url), draft.url) { change(draft.copy(url = it)) }
    // The first commit's resolver chips (TeamChatAdminAppsViewLambda31.kt, the else case).
    androidx.compose.foundation.layout.FlowRow(Modifier.padding(horizontal = 16.dp)) {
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
    TeamChatGroupedSection {
        TeamChatSwitchRow(
            headline = stringResource(R.string.teamchat_admin_apps_required),
            checked = draft.required,
            onCheckedChange = { change(draft.copy(required = it)) },
            showDivider = false,
        )
    }
    editor.problem?.let {
        TeamChatInfoCard(text = stringResource(R.string.teamchat_admin_apps_invalid, it.name), tone = TeamChatTone.Critical, modifier = Modifier.padding(horizontal = 16.dp))
    }
    TeamChatPrimaryButton(text = stringResource(R.string.action_done), onClick = TeamChatAdminHubNodeKtExternalSyntheticLambda5(11, eventSink.any()), modifier = Modifier.fillMaxWidth().padding(16.dp))
    if (editor.index != null) {
        androidx.compose.foundation.layout.Row(Modifier.padding(horizontal = 16.dp)) {
            TeamChatSecondaryButton(text = stringResource(R.string.teamchat_admin_apps_move_up), onClick = TeamChatAdminAppsViewLambda23(eventSink, editor.index, 0))
            TeamChatSecondaryButton(text = stringResource(R.string.teamchat_admin_apps_move_down), onClick = TeamChatAdminAppsViewLambda23(eventSink, editor.index, 1))
        }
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
    TeamChatTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        singleLine = true,
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
    )
}
