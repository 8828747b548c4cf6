package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.libraries.designsystem.teamchat.TeamChatDropdownRow
import io.element.android.libraries.designsystem.teamchat.TeamChatEmptyState
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSecondaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatSwitchRow
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.teamchat.TeamChatAdmin
import io.element.android.libraries.teamchat.TeamChatOrgSettings

import kotlinx.collections.immutable.toImmutableList

// ── Entry ───────────────────────────────────────────────────────────────────

@Composable
fun TeamChatOrgSettingsView(
    state: TeamChatOrgSettingsState,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_adminhub_org),
        onBackClick = onBackPressed,
        modifier = modifier,
    ) {
        TeamChatOrgAdminContentStates(
            content = state.content,
            onRetry = { state.eventSink(TeamChatOrgSettingsEvent.Retry) },
        ) { settings ->
            // Every change is sent to the presenter as a complete edited copy.
            fun edit(updated: TeamChatOrgSettings) {
                state.eventSink(TeamChatOrgSettingsEvent.Edit(updated))
            }

            // Only 7, 30, 90 and 365 get localized labels; any other count shows as a bare number,
            // so 14 renders as "14".
            val daysLabel: @Composable (Int) -> String = { days ->
                when (days) {
                    7 -> stringResource(R.string.teamchat_adminhub_os_7d)
                    30 -> stringResource(R.string.teamchat_adminhub_os_30d)
                    90 -> stringResource(R.string.teamchat_adminhub_os_90d)
                    365 -> stringResource(R.string.teamchat_adminhub_os_1y)
                    else -> days.toString()
                }
            }

            TeamChatGroupedSection(
                title = stringResource(R.string.teamchat_adminhub_os_section_security),
                footer = stringResource(R.string.teamchat_adminhub_os_security_footer),
            ) {
                // Security level uses its own row rather than RuleRow, so it has no null "no rule"
                // choice.
                TeamChatSecurityLevelRow(
                    selectedLevel = settings.securityLevel,
                    levels = levelOptions(),
                    onSelectedLevelChange = { edit(settings.copy(securityLevel = it)) },
                )
                RuleRow(
                    title = stringResource(R.string.teamchat_adminhub_os_retention),
                    selected = settings.messageRetentionDays,
                    options = listOf(7, 30, 90, 365),
                    label = { daysLabel(it) },
                    onSelect = { edit(settings.copy(messageRetentionDays = it)) },
                )
            }
            TeamChatGroupedSection(
                title = stringResource(R.string.teamchat_adminhub_os_section_password),
                footer = stringResource(R.string.teamchat_adminhub_os_password_section_footer),
            ) {
                // Options are Long to match passwordExpiry, because the selected match uses
                // equality and an Int 30 does not equal a Long 30. The label's toInt only ever
                // sees these three values, so it cannot overflow.
                RuleRow(
                    title = stringResource(R.string.teamchat_adminhub_os_password_expiry),
                    selected = settings.passwordExpiry,
                    options = listOf(30L, 90L, 365L),
                    label = { daysLabel(it.toInt()) },
                    onSelect = { edit(settings.copy(passwordExpiry = it)) },
                )
                // Rotation is an Int, unlike expiry, so its options stay Int.
                RuleRow(
                    title = stringResource(R.string.teamchat_adminhub_os_password_change_periodically),
                    selected = settings.passwordRotationDays,
                    options = listOf(30, 90, 365),
                    label = { daysLabel(it) },
                    onSelect = { edit(settings.copy(passwordRotationDays = it)) },
                )
            }
            TeamChatGroupedSection(
                title = stringResource(R.string.teamchat_adminhub_os_section_device),
                footer = stringResource(R.string.teamchat_adminhub_os_device_footer),
            ) {
                TeamChatSwitchRow(
                    headline = stringResource(R.string.teamchat_adminhub_os_block_system_screenshot),
                    checked = settings.blockMobileSystemScreenshot,
                    onCheckedChange = { edit(settings.copy(blockMobileSystemScreenshot = it)) },
                )
                // The last row in the section turns off its divider.
                TeamChatSwitchRow(
                    headline = stringResource(R.string.teamchat_adminhub_os_restricted_rooms),
                    checked = settings.restrictedRoomCreation,
                    onCheckedChange = { edit(settings.copy(restrictedRoomCreation = it)) },
                    showDivider = false,
                )
            }
            // This sits above the button, so the result of the last save appears next to the
            // action that caused it.
            TeamChatSaveStatusCard(state.saveStatus, stringResource(R.string.teamchat_adminhub_osave_ok))
            TeamChatPrimaryButton(
                title = stringResource(R.string.action_save),
                onClick = { state.eventSink(TeamChatOrgSettingsEvent.Save) },
                loading = state.saveStatus == TeamChatSaveStatus.Saving,
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

@Composable
fun TeamChatWelcomeView(
    state: TeamChatWelcomeState,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    TeamChatListPage(
        title = stringResource(R.string.teamchat_adminhub_welcome),
        onBackClick = onBackPressed,
        modifier = modifier,
    ) {
        TeamChatOrgAdminContentStates(
            content = state.content,
            onRetry = { state.eventSink(TeamChatWelcomeEvent.Retry) },
        ) { settings ->
            TeamChatSwitchRow(
                headline = stringResource(R.string.teamchat_adminhub_welcome),
                checked = settings.enabled,
                onCheckedChange = { state.eventSink(TeamChatWelcomeEvent.SetEnabled(it)) },
            )
            // Every keystroke is sent as its own SetText event, and nothing is persisted until
            // Save.
            TextField(
                value = settings.text,
                onValueChange = { state.eventSink(TeamChatWelcomeEvent.SetText(it)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            TeamChatSaveStatusCard(state.saveStatus, stringResource(R.string.teamchat_adminhub_osave_ok))
            TeamChatPrimaryButton(
                title = stringResource(R.string.action_save),
                onClick = { state.eventSink(TeamChatWelcomeEvent.Save) },
                loading = state.saveStatus == TeamChatSaveStatus.Saving,
                modifier = Modifier.padding(16.dp),
            )
            // The activity sections render only once the settings have loaded, because they sit
            // inside the loaded content.
            TeamChatWelcomeActivitySections(
                activity = state.activity,
                onSendNow = { state.eventSink(TeamChatWelcomeEvent.SendNow) },
                onUserClick = { state.eventSink(TeamChatWelcomeEvent.OpenUser(it)) },
            )
        }
    }
}

// Renders the loading / unavailable / error states and hands the loaded value to [loaded].
@Composable
fun <T> ColumnScope.TeamChatOrgAdminContentStates(
    content: TeamChatOrgAdminContent<T>,
    onRetry: () -> Unit,
    loaded: @Composable ColumnScope.(T) -> Unit,
) {
    // Only Loaded reaches the caller's content. Loading shows a spinner, NotAvailable shows an
    // empty state without retry, and Error shows one with a retry action.
    when (content) {
        TeamChatOrgAdminContent.Loading -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
        TeamChatOrgAdminContent.NotAvailable -> TeamChatEmptyState(
            title = stringResource(R.string.teamchat_admin_server_not_ready),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_admin),
            body = stringResource(R.string.teamchat_admin_server_not_ready_subtitle),
        )
        // Retry is offered only for Error, not for NotAvailable.
        TeamChatOrgAdminContent.Error -> TeamChatEmptyState(
            title = stringResource(R.string.common_error),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_error),
            body = stringResource(R.string.teamchat_adminhub_load_error),
            action = stringResource(R.string.action_retry),
            onAction = onRetry,
        )
        is TeamChatOrgAdminContent.Loaded -> loaded(content.saved)
    }
}

// Dropdown whose first entry is "no rule", which maps to a null value.
@Composable
fun <T : Any> RuleRow(
    title: String,
    selected: T?,
    options: List<T>,
    label: @Composable (T) -> String,
    onSelect: (T?) -> Unit,
) {
    // The null "no rule" entry always comes first, so clearing a rule sends null through onSelect,
    // and the fallback above lands on it.
    val allOptions = (
        listOf(RuleOption<T?>(stringResource(R.string.teamchat_adminhub_os_no_rule), null)) +
            options.map { RuleOption<T?>(label(it), it) }
        ).toImmutableList()
    // A selected value that is not among the options, such as 14 days, matches no entry, so the
    // row shows the first entry, "no rule", even though the setting is not null.
    val selectedOption = allOptions.firstOrNull { it.value == selected } ?: allOptions.first()
    TeamChatDropdownRow(
        title = title,
        selected = selectedOption,
        options = allOptions,
        onSelectedChange = { onSelect(it.value) },
    )
}

// Shows the outcome of the last save; nothing while idle or saving.
@Composable
fun TeamChatSaveStatusCard(status: TeamChatSaveStatus, successMessage: String) {
    val (message, tone) = when (status) {
        // This return leaves the composable, so no card is emitted while idle or while a save is
        // in flight.
        TeamChatSaveStatus.Idle, TeamChatSaveStatus.Saving -> return
        TeamChatSaveStatus.Saved -> successMessage to TeamChatTone.Success
        TeamChatSaveStatus.Failed -> stringResource(R.string.teamchat_admin_error_other) to TeamChatTone.Critical
        TeamChatSaveStatus.RateLimited -> stringResource(R.string.teamchat_admin_error_rate_limited) to TeamChatTone.Critical
        TeamChatSaveStatus.Invalid -> stringResource(R.string.teamchat_adminhub_invalid) to TeamChatTone.Critical
    }
    TeamChatInfoCard(
        title = message,
        modifier = Modifier.padding(horizontal = 16.dp),
        tone = tone,
    )
}

@Composable
fun TeamChatWelcomeActivitySections(
    activity: TeamChatWelcomeActivity,
    onSendNow: () -> Unit,
    onUserClick: (String) -> Unit,
) {
    val report = activity.report
    TeamChatGroupedSection(
        title = stringResource(R.string.teamchat_adminhub_wl_waiting_title),
        footer = stringResource(R.string.teamchat_adminhub_wl_retry_note),
    ) {
        // Waiting users cannot be opened while a send is running, which keeps the list stable
        // until the report finishes. Sent users stay clickable.
        activity.waiting.forEach { userId ->
            ListItem(
                headlineContent = { Text(userId) },
                enabled = !report.running,
                onClick = { onUserClick(userId) },
            )
        }
    }
    // This card shows only when the last run reported a server error; the lists above and below
    // still render.
    if (report.serverError) {
        TeamChatInfoCard(
            title = stringResource(R.string.teamchat_adminhub_wl_server_error),
            modifier = Modifier.padding(horizontal = 16.dp),
            tone = TeamChatTone.Critical,
        )
    }
    // Disabled while running, so "send now" cannot start a second run over the first.
    TeamChatSecondaryButton(
        title = stringResource(R.string.teamchat_adminhub_wl_send_now),
        onClick = onSendNow,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        enabled = !report.running,
        loading = report.running,
    )
    TeamChatGroupedSection(
        title = stringResource(R.string.teamchat_adminhub_wl_sent_title),
        footer = stringResource(R.string.teamchat_adminhub_wl_sent_footer),
    ) {
        activity.sent.forEach { userId ->
            ListItem(
                headlineContent = { Text(userId) },
                onClick = { onUserClick(userId) },
            )
        }
    }
}

// Maps a failed save to the status shown to the admin.
fun saveStatusOf(e: Throwable): TeamChatSaveStatus = when {
    e is TeamChatAdmin.RateLimitedException -> TeamChatSaveStatus.RateLimited
    // Only these two error codes count as invalid input; any other rejection, and any other
    // exception, shows the generic failure. Rate limiting is tested first.
    e is TeamChatAdmin.RejectedException && e.errcode in setOf("M_INVALID_PARAM", "M_BAD_JSON") -> TeamChatSaveStatus.Invalid
    else -> TeamChatSaveStatus.Failed
}
