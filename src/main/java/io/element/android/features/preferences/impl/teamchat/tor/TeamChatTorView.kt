/*
 * Renders the Tor routing settings screen from a TeamChatTorState. Every user action except back
 * is sent to state.eventSink as a TeamChatTorEvent, and the screen changes only when a new state
 * arrives. Edits go into state.draft, and sameRouteAs compares them with state.applied to decide
 * whether the Apply button and the "not applied" footer appear. The page stacks a status section,
 * the on/off switch, the connection-mode section and Apply, and overlays a restart confirmation
 * when the state asks for one. ConnectionSection offers built-in, Orbot and custom modes, with
 * BuiltInTorRows following the built-in download from offer to removal.
 */
package io.element.android.features.preferences.impl.teamchat.tor

import android.text.format.Formatter
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.libraries.designsystem.components.dialogs.ConfirmationDialog

import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatPrimaryButton
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTextField
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.teamchat.TeamChatTorStatus

/**
 * Only onBack bypasses the event sink. The restart dialog is composed after the page so it
 * overlays it. It stays up for as long as state.showRestartDialog is true, and both its buttons
 * only send events, so the state holder has to clear the flag to close it.
 */
@Composable
fun TeamChatTorView(
    state: TeamChatTorState,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val draft = state.draft
    // Route edits are staged in the draft and only take effect through Apply.
    TeamChatListPage(
        title = stringResource(R.string.teamchat_tor_title),
        onBackClick = onBack,
        modifier = modifier,
    ) {
        StatusSection(state = state)
        TeamChatGroupedSection(title = null) {
            // Organisation policy is read from a shared settings flow rather than from state, so
            // the row recomposes whenever that policy changes.
            val orgSettings by TeamChatOrgPolicy.settings.collectAsState()
            // The organisation may forbid turning Tor off once it is applied.
            val lockedByOrg = state.applied.enabled && !orgSettings.allowTurningOffTor
            TeamChatGroupedRow(
                title = stringResource(R.string.teamchat_tor_switch),
                subtitle = stringResource(R.string.teamchat_org_set_by_organisation).takeIf { lockedByOrg },
                icon = ImageVector.vectorResource(R.drawable.ic_compound_visibility_off),
                tileColor = TeamChatTileColor.Violet,
                trailing = TeamChatRowTrailing.Switch(
                    draft.enabled,
                    { state.eventSink(`TeamChatTorEvent$SetEnabled`(it)) },
                ),
                enabled = !lockedByOrg,
            )
        }
        // The connection options show only while the draft has Tor on. Hiding them sends no event,
        // so this view does not clear a chosen mode or typed host and port.
        AnimatedVisibility(visible = draft.enabled) {
            ConnectionSection(state = state)
        }
        // Apply stays visible even when the draft is incomplete; it is only enabled once the draft
        // can take effect.
        AnimatedVisibility(visible = !draft.sameRouteAs(state.applied)) {
            TeamChatPrimaryButton(
                text = stringResource(R.string.teamchat_tor_apply),
                onClick = { state.eventSink(`TeamChatTorEvent$Apply`.INSTANCE) },
                enabled = !draft.sameRouteAs(state.applied) &&
                    draft.toSettings() != null &&
                    (!draft.enabled || draft.mode != TeamChatProxySettings.Mode.BUILT_IN || state.download.isDownloaded),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
            )
        }
    }

    if (state.showRestartDialog) {
        ConfirmationDialog(
            title = stringResource(R.string.teamchat_tor_restart_title),
            content = stringResource(R.string.teamchat_tor_restart_message),
            submitText = stringResource(R.string.teamchat_tor_restart_confirm),
            onSubmitClick = { state.eventSink(`TeamChatTorEvent$ConfirmRestart`.INSTANCE) },
            onDismiss = { state.eventSink(`TeamChatTorEvent$DismissDialog`.INSTANCE) },
        )
    }
}

/**
 * The footer is built from zero, one or two messages joined by a blank line. When the draft
 * matches the applied route and Tor is off, the list is empty and no footer is shown. A changed
 * draft with Tor on shows both paragraphs.
 */
@Composable
fun StatusSection(state: TeamChatTorState) {
    val draft = state.draft
    // The footer notes that staged routing is not applied yet, and explains the fail-closed
    // behaviour while Tor is on.
    val footer = buildList {
        if (!draft.sameRouteAs(state.applied)) add(stringResource(R.string.teamchat_tor_status_not_applied))
        if (draft.enabled) add(stringResource(R.string.teamchat_tor_fail_closed_footer))
    }.joinToString("\n\n").takeIf { it.isNotEmpty() }

    TeamChatGroupedSection(title = stringResource(R.string.teamchat_tor_section_status), footer = footer) {
        TeamChatGroupedRow(
            title = if (state.status == TeamChatTorStatus.Connecting) {
                stringResource(R.string.teamchat_tor_status_connecting, state.torProgress)
            } else {
                stringResource(
                    when (state.status) {
                        TeamChatTorStatus.Off -> R.string.teamchat_tor_status_off
                        TeamChatTorStatus.Checking -> R.string.teamchat_tor_status_checking
                        TeamChatTorStatus.Connected -> R.string.teamchat_tor_status_connected
                        TeamChatTorStatus.Connecting -> R.string.teamchat_tor_status_connecting_short
                        TeamChatTorStatus.Starting -> R.string.teamchat_tor_status_starting
                        TeamChatTorStatus.NotDownloaded -> R.string.teamchat_tor_status_not_downloaded
                        TeamChatTorStatus.Damaged -> R.string.teamchat_tor_status_damaged
                        TeamChatTorStatus.StartFailed -> R.string.teamchat_tor_status_start_failed
                        TeamChatTorStatus.StartsAfterRestart -> R.string.teamchat_tor_status_after_restart
                        TeamChatTorStatus.NotRunning -> R.string.teamchat_tor_status_not_running
                        TeamChatTorStatus.ServerUnreachable -> R.string.teamchat_tor_status_server_unreachable
                        TeamChatTorStatus.InvalidProxy -> R.string.teamchat_tor_status_invalid
                    },
                )
            },
            // The status dot lives in the row's trailing slot (the row has no leading one).
            trailing = TeamChatRowTrailing.Custom {
                // Off is neutral, in-progress states are accent, Connected is success, Starting
                // and ServerUnreachable are warnings, and the remaining failure states are
                // critical. Both this when and the one above it must cover every
                // TeamChatTorStatus, so a new status needs a case in each.
                StatusDot(
                    when (state.status) {
                        TeamChatTorStatus.Off -> TeamChatTone.Neutral
                        TeamChatTorStatus.Checking,
                        TeamChatTorStatus.Connecting,
                        TeamChatTorStatus.StartsAfterRestart -> TeamChatTone.Accent
                        TeamChatTorStatus.Connected -> TeamChatTone.Success
                        TeamChatTorStatus.Starting,
                        TeamChatTorStatus.ServerUnreachable -> TeamChatTone.Warning
                        TeamChatTorStatus.NotDownloaded,
                        TeamChatTorStatus.Damaged,
                        TeamChatTorStatus.StartFailed,
                        TeamChatTorStatus.NotRunning,
                        TeamChatTorStatus.InvalidProxy -> TeamChatTone.Critical
                    },
                )
            },
        )
    }
}

/**
 * Each mode row shows a check when it matches draft.mode and sends SelectMode when tapped. The
 * rows for the selected mode are inserted directly below its own row.
 */
@Composable
fun ConnectionSection(state: TeamChatTorState) {
    val draft = state.draft
    TeamChatGroupedSection(
        title = stringResource(R.string.teamchat_tor_section_how),
    ) {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_tor_mode_builtin),
            subtitle = stringResource(R.string.teamchat_tor_mode_builtin_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_shield),
            tileColor = TeamChatTileColor.Green,
            trailing = TeamChatRowTrailing.Check(draft.mode == TeamChatProxySettings.Mode.BUILT_IN),
            onClick = { state.eventSink(`TeamChatTorEvent$SelectMode`(TeamChatProxySettings.Mode.BUILT_IN)) },
        )

        // Download controls for the built-in Tor follow its row while it is selected.
        if (draft.mode == TeamChatProxySettings.Mode.BUILT_IN) {
            BuiltInTorRows(state)
        }

        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_tor_mode_orbot),
            subtitle = stringResource(R.string.teamchat_tor_mode_orbot_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_lock),
            tileColor = TeamChatTileColor.Violet,
            trailing = TeamChatRowTrailing.Check(draft.mode == TeamChatProxySettings.Mode.ORBOT),
            onClick = { state.eventSink(`TeamChatTorEvent$SelectMode`(TeamChatProxySettings.Mode.ORBOT)) },
        )

        if (draft.mode == TeamChatProxySettings.Mode.ORBOT) {
            val installed = state.isOrbotInstalled
            // The same OpenOrbot event is sent whether or not Orbot is installed. Only the title,
            // subtitle and icon change, so the state holder decides whether to open Orbot or offer
            // its install.
            TeamChatGroupedRow(
                title = stringResource(if (installed) R.string.teamchat_tor_orbot_open else R.string.teamchat_tor_orbot_install),
                subtitle = if (installed) null else stringResource(R.string.teamchat_tor_orbot_not_installed),
                icon = if (installed) {
                    ImageVector.vectorResource(R.drawable.ic_compound_web_browser)
                } else {
                    ImageVector.vectorResource(R.drawable.ic_compound_download)
                },
                tileColor = TeamChatTileColor.Blue,
                trailing = TeamChatRowTrailing.Chevron,
                onClick = { state.eventSink(`TeamChatTorEvent$OpenOrbot`.INSTANCE) },
            )
        }

        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_tor_mode_custom),
            subtitle = stringResource(R.string.teamchat_tor_mode_custom_subtitle),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_host),
            tileColor = TeamChatTileColor.Gray,
            trailing = TeamChatRowTrailing.Check(draft.mode == TeamChatProxySettings.Mode.CUSTOM),
            onClick = { state.eventSink(`TeamChatTorEvent$SelectMode`(TeamChatProxySettings.Mode.CUSTOM)) },
        )

        if (draft.mode == TeamChatProxySettings.Mode.CUSTOM) {
            // Flag the fields only once something was typed that still does not form an endpoint.
            val invalid = draft.mode == TeamChatProxySettings.Mode.CUSTOM &&
                draft.enabled && draft.customSettings().endpoint() == null &&
                (draft.customHost.isNotBlank() || draft.customPort.isNotBlank())
            // Both fields share one validity, so both are highlighted together. The explanatory
            // text appears only under the port field.
            val validity = if (invalid) TextFieldValidity.Invalid else TextFieldValidity.None
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                TeamChatTextField(
                    value = draft.customHost,
                    onValueChange = { state.eventSink(`TeamChatTorEvent$SetCustomHost`(it)) },
                    label = stringResource(R.string.teamchat_tor_host_label),
                    placeholder = "127.0.0.1",
                    validity = validity,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Uri,
                        autoCorrectEnabled = false,
                    ),
                    modifier = Modifier.fillMaxWidth(),
                )
                TeamChatTextField(
                    value = draft.customPort,
                    onValueChange = { state.eventSink(`TeamChatTorEvent$SetCustomPort`(it)) },
                    label = stringResource(R.string.teamchat_tor_port_label),
                    placeholder = "9050",
                    supportingText = if (invalid) stringResource(R.string.teamchat_tor_custom_invalid) else null,
                    validity = validity,
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

@Composable
fun StatusDot(tone: TeamChatTone) {
    // The 40dp box is padded by 14dp on each side before clipping, so the coloured circle is 40 −
    // 28 = 12dp across. The padding keeps the row's trailing slot at 40dp.
    Box(
        modifier = Modifier
            .size((5 * 8).dp)
            .padding(14.dp)
            .clip(CircleShape)
            .background(tone.contentColor),
    )
}

@Composable
fun BuiltInTorRows(state: TeamChatTorState) {
    val download = state.download
    val context = LocalContext.current
    // One row per situation, following the state as it moves: downloading, offering the download
    // (with the reason it might not start), holding the downloaded copy, or offering to remove it.
    // The download row is disabled while the install cannot start.
    val progress = download.progress
    // The order of the branches matters: an active download (non-null progress) wins even if a
    // copy is already downloaded, then the downloaded copy, and otherwise the offer to download.
    when {
        progress != null -> TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_tor_downloading, progress),
            subtitle = if (download.isDirect) stringResource(R.string.teamchat_tor_download_not_hidden) else null,
            icon = ImageVector.vectorResource(R.drawable.ic_compound_download),
            tileColor = TeamChatTileColor.Blue,
        )
        download.isDownloaded -> TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_tor_downloaded),
            subtitle = download.version?.let {
                stringResource(R.string.teamchat_tor_downloaded_version, it)
            },
            icon = ImageVector.vectorResource(R.drawable.ic_compound_check_circle_solid),
            tileColor = TeamChatTileColor.Green,
        )
        else -> TeamChatGroupedRow(
            title = download.sizeBytes
                ?.let { stringResource(R.string.teamchat_tor_download, Formatter.formatShortFileSize(context, it)) }
                ?: stringResource(R.string.teamchat_tor_download_no_size),
            subtitle = when {
                download.mustTurnOffFirst -> stringResource(R.string.teamchat_tor_download_turn_off_first)
                download.error != null -> stringResource(
                    when (download.error) {
                        TeamChatTorDownload.Error.FAILED -> R.string.teamchat_tor_download_failed
                        TeamChatTorDownload.Error.REJECTED -> R.string.teamchat_tor_download_rejected
                        TeamChatTorDownload.Error.UNSUPPORTED -> R.string.teamchat_tor_download_unsupported
                    },
                )
                download.isDamaged -> stringResource(R.string.teamchat_tor_status_damaged)
                download.isDirect -> stringResource(R.string.teamchat_tor_download_not_hidden)
                else -> null
            },
            icon = ImageVector.vectorResource(R.drawable.ic_compound_download),
            tileColor = TeamChatTileColor.Blue,
            trailing = TeamChatRowTrailing.Chevron,
            enabled = !download.mustTurnOffFirst && download.error != TeamChatTorDownload.Error.UNSUPPORTED,
            onClick = { state.eventSink(`TeamChatTorEvent$DownloadTor`.INSTANCE) },
        )
    }
    // The remove row is independent of the when above, so it can appear under any of the three
    // rows whenever canRemove is set.
    if (download.canRemove) {
        TeamChatGroupedRow(
            title = stringResource(R.string.teamchat_tor_remove),
            icon = ImageVector.vectorResource(R.drawable.ic_compound_delete),
            tileColor = TeamChatTileColor.Red,
            destructive = true,
            onClick = { state.eventSink(`TeamChatTorEvent$RemoveTorDownload`.INSTANCE) },
        )
    }
}
