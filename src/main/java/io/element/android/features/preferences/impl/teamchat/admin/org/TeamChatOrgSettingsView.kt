/*
 * Builds two admin screens, one for organisation-wide phone rules and one for the welcome message,
 * each drawn as a list page from a presenter's state and event sink. Both screens route their
 * content through TeamChatOrgAdminContentStates, which shows a spinner, a not-ready notice or a
 * retryable error, and draws the editable rows only when content is Loaded. Every control sends an
 * event and reads its value back from state, so no screen keeps its own copy. Save is a separate
 * event. Its outcome returns as a status that TeamChatSaveStatusCard shows, and saveStatusOf turns
 * a failed save's exception into that status.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.pluralStringResource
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
import io.element.android.libraries.teamchat.TeamChatOrgAdminSettings
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel

import kotlinx.collections.immutable.toImmutableList

// ── Entry ───────────────────────────────────────────────────────────────────

@Composable
fun TeamChatOrgSettingsView(
    state: TeamChatOrgSettingsState,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The back arrow calls onBackPressed directly and sends no event to the presenter.
    TeamChatListPage(
        title = stringResource(R.string.teamchat_adminhub_org),
        onBackClick = onBackPressed,
        modifier = modifier,
    ) {
        // Retry is reachable only from the error state drawn by TeamChatOrgAdminContentStates. The
        // rows below appear only for Loaded content.
        TeamChatOrgAdminContentStates(
            content = state.content,
            onRetry = { state.eventSink(TeamChatOrgSettingsEvent.Retry.INSTANCE) },
        ) { _ ->
            // The rows show the presenter's draft; every change is sent as a complete edited copy.
            val settings = state.draft
            // An edit only sends the edited copy. Saving it is the separate Save event sent by the
            // button at the bottom.
            fun edit(updated: TeamChatOrgSettings) {
                state.eventSink(TeamChatOrgSettingsEvent.Edit(updated))
            }

            // Only the four counts offered have their own strings. Any other count, such as 14,
            // shows as its plain number "14". This is a composable lambda because stringResource
            // can only be read during composition.
            val daysLabel: @Composable (Int) -> String = { days ->
                when (days) {
                    // Both the message-timer rule and the auto-wipe rule go through these labels.
                    // The timer first divides its milliseconds back into days.
                    7 -> stringResource(R.string.teamchat_adminhub_os_7d)
                    30 -> stringResource(R.string.teamchat_adminhub_os_30d)
                    90 -> stringResource(R.string.teamchat_adminhub_os_90d)
                    365 -> stringResource(R.string.teamchat_adminhub_os_1y)
                    else -> days.toString()
                }
            }

            // A security level's label lowercases the enum name and capitalises its first letter,
            // so an entry named ABC_DEF shows as "Abc_def". Timer options multiply Int days by the
            // Long DAY_MS, so they are Long milliseconds: 30 days is 2,592,000,000 ms, which is
            // above Int's maximum.
            TeamChatGroupedSection(
                title = stringResource(R.string.teamchat_adminhub_os_section_security),
                footer = stringResource(R.string.teamchat_adminhub_os_security_footer),
            ) {
                // The lowest security level phones may use; "no rule" leaves it to each person.
                RuleRow(
                    title = stringResource(R.string.teamchat_adminhub_os_security_level),
                    selected = settings.minSecurityLevel,
                    options = TeamChatSecurityLevel.Level.entries,
                    label = { it.name.lowercase().replaceFirstChar(Char::uppercaseChar) },
                    onSelect = { edit(settings.copy(minSecurityLevel = it)) },
                )
                // The longest disappearing-message timer, kept in milliseconds.
                RuleRow(
                    title = stringResource(R.string.teamchat_adminhub_os_retention),
                    selected = settings.maxMessageTimerMs,
                    options = listOf(7, 30, 90, 365).map { it * DAY_MS },
                    label = { daysLabel((it / DAY_MS).toInt()) },
                    onSelect = { edit(settings.copy(maxMessageTimerMs = it)) },
                )
            }
            // The auto-lock values are minutes, passed as the format argument, so 15 fills the
            // minutes string with 15. The auto-wipe values are plain days that go straight to
            // daysLabel, with no millisecond conversion.
            TeamChatGroupedSection(
                title = stringResource(R.string.teamchat_adminhub_os_section_password),
                footer = stringResource(R.string.teamchat_adminhub_os_password_section_footer),
            ) {
                // The longest time a phone may stay unlocked, in minutes.
                RuleRow(
                    title = stringResource(R.string.teamchat_adminhub_os_auto_lock),
                    selected = settings.maxAutoLockMinutes,
                    options = listOf(1, 5, 15, 60),
                    label = { stringResource(R.string.teamchat_adminhub_os_minutes, it) },
                    onSelect = { edit(settings.copy(maxAutoLockMinutes = it)) },
                )
                // The longest time a phone may stay unopened before it wipes itself.
                RuleRow(
                    title = stringResource(R.string.teamchat_adminhub_os_auto_wipe),
                    selected = settings.maxAutoWipeDays,
                    options = listOf(7, 30, 90, 365),
                    label = { daysLabel(it) },
                    onSelect = { edit(settings.copy(maxAutoWipeDays = it)) },
                )
            }
            TeamChatGroupedSection(
                title = stringResource(R.string.teamchat_adminhub_os_section_device),
                footer = stringResource(R.string.teamchat_adminhub_os_device_footer),
            ) {
                // Each switch sends the whole settings object with one boolean flipped.
                TeamChatSwitchRow(
                    headline = stringResource(R.string.teamchat_adminhub_os_block_system_screenshot),
                    checked = settings.blockScreenshots,
                    onCheckedChange = { edit(settings.copy(blockScreenshots = it)) },
                )
                // As the last row of the section, this one draws no divider beneath it.
                TeamChatSwitchRow(
                    headline = stringResource(R.string.teamchat_adminhub_os_allow_tor_off),
                    checked = settings.allowTurningOffTor,
                    onCheckedChange = { edit(settings.copy(allowTurningOffTor = it)) },
                    showDivider = false,
                )
            }
            // Both screens pass the same success string, so an org save and a welcome save confirm
            // with the same message.
            TeamChatSaveStatusCard(state.saveStatus, stringResource(R.string.teamchat_adminhub_osave_ok))
            // While the save runs, the button shows progress. The card above draws nothing in that
            // status.
            TeamChatPrimaryButton(
                text = stringResource(R.string.action_save),
                onClick = { state.eventSink(TeamChatOrgSettingsEvent.Save.INSTANCE) },
                showProgress = state.saveStatus == TeamChatSaveStatus.Saving,
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

/**
 * Lays out the welcome-message editor: an on/off switch, the message text, the save status and
 * Save button, then delivery activity. The enabled flag, the text and the activity all come from
 * state, and each control only sends an event.
 */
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
        // The switch headline reuses the screen title string. As on the org screen, the controls
        // appear only for Loaded content.
        TeamChatOrgAdminContentStates(
            content = state.content,
            onRetry = { state.eventSink(TeamChatWelcomeEvent.Retry) },
        ) { _ ->
            TeamChatSwitchRow(
                headline = stringResource(R.string.teamchat_adminhub_welcome),
                checked = state.enabled,
                onCheckedChange = { state.eventSink(TeamChatWelcomeEvent.SetEnabled(it)) },
            )
            // The field shows only state.text. Each keystroke is sent as SetText, so typed
            // characters appear only once the presenter puts them back into state.
            TextField(
                value = state.text,
                onValueChange = { state.eventSink(TeamChatWelcomeEvent.SetText(it)) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
            // This sits above the Save button, as on the org screen, so the outcome of the last
            // save shows next to it.
            TeamChatSaveStatusCard(state.saveStatus, stringResource(R.string.teamchat_adminhub_osave_ok))
            TeamChatPrimaryButton(
                text = stringResource(R.string.action_save),
                onClick = { state.eventSink(TeamChatWelcomeEvent.Save) },
                showProgress = state.saveStatus == TeamChatSaveStatus.Saving,
                modifier = Modifier.padding(16.dp),
            )
            // The activity sections sit below Save. Their actions travel as separate events:
            // SendNow, and OpenChat carrying the tapped user's ID.
            TeamChatWelcomeActivitySections(
                activity = state.activity,
                onSendNow = { state.eventSink(TeamChatWelcomeEvent.SendNow) },
                onUserClick = { state.eventSink(TeamChatWelcomeEvent.OpenChat(it)) },
            )
        }
    }
}

// Renders the loading / unavailable / error states and hands the loaded value to [loaded].
@Composable
fun ColumnScope.TeamChatOrgAdminContentStates(
    content: TeamChatOrgAdminContent,
    onRetry: () -> Unit,
    loaded: @Composable ColumnScope.(TeamChatOrgAdminSettings) -> Unit,
) {
    // The when covers all four content cases. Loaded hands its saved settings to the caller's
    // lambda inside the same column scope.
    when (content) {
        TeamChatOrgAdminContent.Loading -> Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(32.dp),
            contentAlignment = Alignment.Center,
        ) { CircularProgressIndicator() }
        // This notice has no button. Only the Error case offers a retry.
        TeamChatOrgAdminContent.NotAvailable -> TeamChatEmptyState(
            title = stringResource(R.string.teamchat_admin_server_not_ready),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_admin),
            subtitle = stringResource(R.string.teamchat_admin_server_not_ready_subtitle),
        )
        TeamChatOrgAdminContent.Error -> TeamChatEmptyState(
            title = stringResource(R.string.common_error),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_error),
            subtitle = stringResource(R.string.teamchat_adminhub_load_error),
            buttonText = stringResource(R.string.action_retry),
            onButtonClick = onRetry,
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
    // The list is built as "no rule" with a null value, then the options, then the selected value
    // if it is missing from them. For example, with selected 14 and options 7, 30, 90 and 365, the
    // entries are no rule, 7, 30, 90, 365, 14. A null selection matches the first entry.
    val allOptions = (
        listOf(RuleOption<T?>(label = stringResource(R.string.teamchat_adminhub_os_no_rule), value = null)) +
            (if (selected != null && selected !in options) options + selected else options)
                .map { RuleOption<T?>(label = label(it), value = it) }
        ).toImmutableList()
    // A selected value that is not among the options, such as 14 days, is added as its own entry,
    // so the row shows the rule that is in force.
    val selectedOption = allOptions.firstOrNull { it.value == selected } ?: allOptions.first()
    // The dropdown reports the chosen entry, and onSelect receives that entry's value, which is
    // null for "no rule".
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
    // Idle and Saving return from the composable before anything is destructured, so those two
    // statuses draw no card.
    val (message, tone) = when (status) {
        TeamChatSaveStatus.Idle, TeamChatSaveStatus.Saving -> return
        // Only a successful save uses the caller's message. Every failure status picks its own
        // string with the Critical tone.
        TeamChatSaveStatus.Saved -> successMessage to TeamChatTone.Success
        TeamChatSaveStatus.Failed -> stringResource(R.string.teamchat_admin_error_other) to TeamChatTone.Critical
        TeamChatSaveStatus.RateLimited -> stringResource(R.string.teamchat_admin_error_rate_limited) to TeamChatTone.Critical
        TeamChatSaveStatus.Invalid -> stringResource(R.string.teamchat_adminhub_invalid) to TeamChatTone.Critical
    }
    // The card is inset horizontally to line up with the padding of the buttons and fields.
    TeamChatInfoCard(
        text = message,
        modifier = Modifier.padding(horizontal = 16.dp),
        tone = tone,
    )
}

/**
 * Shows the welcome delivery state: how many newcomers are waiting, a server-error notice, a
 * send-now button and the list of users already welcomed.
 */
@Composable
fun TeamChatWelcomeActivitySections(
    activity: TeamChatWelcomeActivity,
    onSendNow: () -> Unit,
    onUserClick: (String) -> Unit,
) {
    // The report supplies both the error shown in the card and the running flag that drives the
    // button.
    val report = activity.report
    // When waitingCount is null, this section shows only its title and footer, with no row.
    TeamChatGroupedSection(
        title = stringResource(R.string.teamchat_adminhub_wl_waiting_title),
        footer = stringResource(R.string.teamchat_adminhub_wl_retry_note),
    ) {
        // How many newcomers still wait for their welcome, once counted.
        activity.waitingCount?.let { count ->
            ListItem(headlineContent = { Text(pluralStringResource(R.plurals.teamchat_adminhub_wl_waiting, count, count)) })
        }
    }
    // The notice appears whenever the report carries an error, whatever that error's content.
    if (report.error != null) {
        TeamChatInfoCard(
            text = stringResource(R.string.teamchat_adminhub_wl_server_error),
            modifier = Modifier.padding(horizontal = 16.dp),
            tone = TeamChatTone.Critical,
        )
    }
    // While a run is in progress, the button is disabled and shows loading, so a second send
    // cannot be started until the first ends.
    TeamChatSecondaryButton(
        text = stringResource(R.string.teamchat_adminhub_wl_send_now),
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
        // A null sent list draws no rows. Each row falls back to the user ID when there is no
        // display name, and a tap passes that ID.
        activity.sent.orEmpty().forEach { sent ->
            ListItem(
                headlineContent = { Text(sent.displayName ?: sent.userId) },
                onClick = { onUserClick(sent.userId) },
            )
        }
    }
}

// Maps a failed save to the status shown to the admin.
fun saveStatusOf(e: Throwable): TeamChatSaveStatus = when {
    // Rate limiting is checked first, so it wins over every other case.
    e is TeamChatAdmin.RateLimitedException -> TeamChatSaveStatus.RateLimited
    // Only rejections carrying one of these two Matrix error codes count as invalid input. Any
    // other rejected errcode, and any other exception, maps to Failed.
    e is TeamChatAdmin.RejectedException && e.errcode in setOf("M_INVALID_PARAM", "M_BAD_JSON") -> TeamChatSaveStatus.Invalid
    else -> TeamChatSaveStatus.Failed
}

/**
 * One day is 86,400,000 ms. It is declared Long so that the Int day counts multiplied by it
 * produce Long values.
 */
private const val DAY_MS = 24L * 60 * 60 * 1000
