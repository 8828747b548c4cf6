/*
 * Renders the screen for comparing a safety number with another user by showing the number,
 * scanning theirs as a QR code and reporting the outcome. All data comes from
 * TeamChatSafetyNumberState, and user actions go back only through its eventSink as StartScan,
 * StopScan and OnScan events. The top-level view chooses what to show from two state fields:
 * digits decides whether the number card appears and which explainer is used, and scan decides
 * between the scan button and the camera and which result card follows. The private composables
 * hold no state of their own.
 */
package io.element.android.features.roomdetails.impl.teamchat.safetynumber

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatCard
import io.element.android.libraries.designsystem.teamchat.TeamChatInfoCard
import io.element.android.libraries.designsystem.teamchat.TeamChatPage
import io.element.android.libraries.designsystem.teamchat.TeamChatShieldSuccess
import io.element.android.libraries.designsystem.teamchat.TeamChatTone
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.qrcode.QrCodeCameraView

// ── top-level composables ──────────────────────────────────────────────────────

@Composable
fun TeamChatSafetyNumberView(
    state: TeamChatSafetyNumberState,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    // A blank name is treated like a missing one, so the title stays empty and ScanResult later
    // gets an empty string through orEmpty.
    val otherName = state.otherName?.takeIf { it.isNotBlank() }
    // While scanning, Back stops scanning instead of leaving the screen.
    val backAction: () -> Unit = if (state.scan == TeamChatSafetyNumberState.Scan.Scanning) {
        { state.eventSink(TeamChatSafetyNumberEvent.StopScan) }
    } else {
        // In every scan state other than Scanning, Back goes to the caller's handler and leaves
        // the screen.
        onBack
    }

    TeamChatPage(
        modifier = modifier,
        onBack = backAction,
        title = {
            if (otherName != null) {
                Text(
                    text = otherName,
                    style = ElementTheme.typography.fontHeadingSmRegular,
                    textAlign = TextAlign.Center,
                    color = ElementTheme.colors.textPrimary,
                )
            }
            // While otherName is still null the hero is simply blank until it resolves.
        },
        subtitle = {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(
                        if (state.digits != null) {
                            // The explainer text depends only on whether digits are present, not
                            // on the scan state.
                            R.string.teamchat_safety_number_verify_explainer_after
                        } else {
                            R.string.teamchat_safety_number_verify_explainer
                        },
                    ),
                    style = ElementTheme.typography.fontBodyMdRegular,
                    textAlign = TextAlign.Center,
                    color = ElementTheme.colors.textSecondary,
                )
                Spacer(Modifier.height(16.dp))
        },
    ) {
        // The number card is skipped while digits is null, but the scan button or camera below is
        // still shown.
        if (state.digits != null) {
            SafetyNumberDigits(state.digits)
        }
        // The camera replaces the button only while scanning. After Match, Mismatch or
        // NotASafetyNumber the button comes back, so the user can scan again while the previous
        // result stays visible.
        if (state.scan == TeamChatSafetyNumberState.Scan.Scanning) {
            ScanContent(
                onScan = { state.eventSink(TeamChatSafetyNumberEvent.OnScan(it)) },
            )
        } else {
            Button(
                onClick = { state.eventSink(TeamChatSafetyNumberEvent.StartScan) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(R.string.teamchat_safety_number_scan)) }
        }
        // The result is drawn under the button or camera; a missing name becomes an empty string
        // in the match text.
        ScanResult(state.scan, otherName.orEmpty())
    }
}

// ── digit card ────────────────────────────────────────────────────────────────

@Composable
private fun SafetyNumberDigits(digits: String) {
    val groups = digits.chunked(5)
    // The spoken description joins the groups with spaces, so a screen reader reads the number
    // group by group.
    val a11y = stringResource(
        R.string.teamchat_safety_number_a11y_number,
        groups.joinToString(" "),
    )
    // clearAndSetSemantics drops the semantics of the inner Text cells, so the whole card is
    // announced once through the description above rather than cell by cell.
    TeamChatCard(Modifier.widthIn(max = 420.dp).clearAndSetSemantics { contentDescription = a11y }, false) {
        // Four groups per row. A last row with fewer groups still fills the width, because each
        // cell takes an equal weighted share.
        groups.chunked(4).forEach { rowGroups ->
            Row(
                Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Each cell has weight 1, monospace text and no wrapping, so the groups line up in
                // columns across the full rows.
                rowGroups.forEach { g ->
                    Text(
                        text = g,
                        modifier = Modifier.weight(1f),
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        softWrap = false,
                        style = ElementTheme.typography.fontBodyMdMedium,
                        fontFamily = FontFamily.Monospace,
                        color = ElementTheme.colors.textPrimary,
                    )
                }
            }
        }
    }
}

// ── scan content ──────────────────────────────────────────────────────────────

@Composable
private fun ScanContent(onScan: (String) -> Unit) {
    Text(
        text = stringResource(R.string.teamchat_safety_number_scan_hint),
        style = ElementTheme.typography.fontBodyMdRegular,
        textAlign = TextAlign.Center,
        color = ElementTheme.colors.textSecondary,
    )
    Spacer(Modifier.height(16.dp))
    // Every decoded string goes straight to onScan without filtering, so any check of the scanned
    // content happens in whatever handles the OnScan event.
    QrCodeCameraView(
        onScanned = { onScan(it) },
        modifier = Modifier
            .size(280.dp)
            .clip(RoundedCornerShape(20.dp)),
        true,
    )
}

// ── scan result display ───────────────────────────────────────────────────────

@Composable
private fun ScanResult(
    scan: TeamChatSafetyNumberState.Scan,
    otherName: String,
) {
    // One bottom padding shared by all three result cards.
    val basePadding = Modifier.padding(bottom = 16.dp)
    when (scan) {
        // Idle and Scanning show no result, so any earlier result card disappears as soon as a new
        // scan starts.
        TeamChatSafetyNumberState.Scan.Idle,
        TeamChatSafetyNumberState.Scan.Scanning -> Unit

        // Shows an animated success shield above a success card whose text includes the other
        // user's name.
        TeamChatSafetyNumberState.Scan.Match -> {
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TeamChatShieldSuccess(modifier = Modifier.padding(bottom = 12.dp), size = 72.dp, runAnimation = true, color = ElementTheme.colors.iconSuccessPrimary)
                TeamChatInfoCard(
                    text = stringResource(R.string.teamchat_safety_number_match_text, otherName),
                    tone = TeamChatTone.Success,
                    icon = ImageVector.vectorResource(R.drawable.ic_compound_verified),
                    modifier = basePadding,
                    title = stringResource(R.string.teamchat_safety_number_match_title),
                )
            }
        }

        // The mismatch card uses the critical tone and does not mention the other user.
        TeamChatSafetyNumberState.Scan.Mismatch -> {
            TeamChatInfoCard(
                text = stringResource(R.string.teamchat_safety_number_mismatch_text),
                tone = TeamChatTone.Critical,
                icon = ImageVector.vectorResource(R.drawable.ic_compound_error_solid),
                modifier = basePadding,
                title = stringResource(R.string.teamchat_safety_number_mismatch_title),
            )
        }

        // This is the only result card without a title, and it uses the neutral tone.
        TeamChatSafetyNumberState.Scan.NotASafetyNumber -> {
            TeamChatInfoCard(
                text = stringResource(R.string.teamchat_safety_number_not_a_code),
                tone = TeamChatTone.Neutral,
                icon = ImageVector.vectorResource(R.drawable.ic_compound_info_solid),
                modifier = basePadding,
            )
        }
    }
}
