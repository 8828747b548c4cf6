/*
 * Draws the security checkup page from SecurityCheckupState and sends taps to
 * SecurityCheckupActions or back through the state's event sink. A header shows the score when
 * there is one and a summary built from toFixCount, then one grouped section holds the check rows
 * followed by a row for missing work apps. Each resume of the screen and the check-again button
 * both send RefreshDeviceChecks. CheckRow decides per check which action fixes it, while tone and
 * checkTitle map statuses to colours and checks to string resources.
 */
package io.element.android.features.preferences.impl.teamchat.checkup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckup.Check
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckup.Status
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.teamchat.TeamChatListPage
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatSmallButton
import io.element.android.libraries.designsystem.teamchat.TeamChatTone

/** The security checkup: the score with what needs fixing, then one row per check. */
@Composable
fun SecurityCheckupView(
    state: SecurityCheckupState,
    actions: SecurityCheckupActions,
    onBackClick: () -> Unit,
    modifier: Modifier,
) {
    // As the first commit's lowered view (LabsViewLambda1, case 17): each return to the screen checks the phone again.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { state.eventSink(`SecurityCheckupEvent$RefreshDeviceChecks`.INSTANCE) }
    TeamChatListPage(
        title = stringResource(R.string.teamchat_checkup_title),
        modifier = modifier,
        onBackClick = onBackClick,
        scrollable = true,
    ) {
        // Centred header block; its width is filled so the centre alignment spans the whole page.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Shown only when the state has a score, coloured by the tone of the overall status.
            state.score?.let {
                Text(stringResource(R.string.teamchat_checkup_score, it), color = tone(state.overall).contentColor, style = ElementTheme.typography.fontHeadingLgBold)
            }
            Text(summaryText(state), color = ElementTheme.colors.textPrimary, style = ElementTheme.typography.fontHeadingSmMedium)
            Text(
                stringResource(R.string.teamchat_checkup_subtitle),
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodyMdRegular,
                textAlign = TextAlign.Center,
            )
        }
        // Check rows come from a copy of state.items in its order; the missing-apps row, when
        // present, always comes last.
        TeamChatGroupedSection {
            // The first commit's row list, one CheckRow per item.
            `SecurityCheckupViewKt$$ExternalSyntheticLambda4`(ArrayList(state.items), state, actions, 0).invoke(currentComposer, 0)
            // Hidden when no work app is missing; the count is passed twice, once to pick the
            // plural form and once as the number in the text.
            if (state.missingWorkApps > 0) {
                TeamChatGroupedRow(
                    title = pluralStringResource(R.plurals.teamchat_checkup_missing_apps, state.missingWorkApps, state.missingWorkApps),
                    trailing = TeamChatRowTrailing.Chevron,
                    onClick = actions.onInstallApps,
                )
            }
        }
        // Sends the same refresh event as returning to the screen, so a re-check needs no leave
        // and resume.
        TeamChatSmallButton(
            text = stringResource(R.string.teamchat_checkup_check_again),
            onClick = { state.eventSink(`SecurityCheckupEvent$RefreshDeviceChecks`.INSTANCE) },
            modifier = Modifier.padding(16.dp),
            tone = TeamChatTone.Neutral,
        )
    }
}

/** One check: its name and result; a check that needs attention offers to fix it where it is set. */
@Composable
fun CheckRow(item: SecurityCheckup.Item, state: SecurityCheckupState, actions: SecurityCheckupActions) {
    // The four lock screen checks share one settings action; the other six checks (VPN, verified
    // contacts, phone integrity, USB debugging, keyboard, screen readers) get null, so their rows
    // are not clickable and get no fix button.
    val action = when (item.check) {
        Check.PIN, Check.AUTO_LOCK, Check.PANIC_PIN, Check.AUTO_ERASE -> actions.onLockScreenSettings
        Check.RECOVERY_KEY -> actions.onRecoveryKey
        Check.CHAT_BACKUP -> actions.onSecureBackup
        Check.APP_UP_TO_DATE -> actions.onAppUpdates
        Check.SECURITY_LEVEL -> actions.onSecurityLevel
        Check.DISGUISE -> actions.onDisguise
        Check.SIGNED_IN_PHONES -> actions.onMyPhones
        else -> null
    }
    // INFO rows show a number instead of a verdict; a null count shows an empty result.
    val result = when (item.status) {
        Status.GOOD -> stringResource(R.string.teamchat_checkup_status_good)
        Status.IMPROVE -> stringResource(R.string.teamchat_checkup_status_improve)
        Status.IMPORTANT -> stringResource(R.string.teamchat_checkup_status_important)
        Status.INFO -> item.count?.toString().orEmpty()
    }
    // The chevron appears only when there is an action, and a null action leaves the row without a
    // click target.
    TeamChatGroupedRow(
        title = stringResource(checkTitle(item.check)),
        subtitle = item.detail,
        trailing = TeamChatRowTrailing.Value(result, showChevron = action != null),
        onClick = action,
    )
    // Only results that need attention and have somewhere to fix them get a button; GOOD and INFO
    // rows never do.
    if ((item.status == Status.IMPROVE || item.status == Status.IMPORTANT) && action != null) {
        // For the app version check the button sends CheckForUpdate through the state, while
        // tapping the row itself still opens onAppUpdates.
        val update = item.check == Check.APP_UP_TO_DATE
        TeamChatSmallButton(
            text = stringResource(if (update) R.string.teamchat_checkup_update else R.string.teamchat_checkup_fix),
            onClick = if (update) ({ state.eventSink(`SecurityCheckupEvent$CheckForUpdate`.INSTANCE) }) else action,
            modifier = Modifier.padding(start = 16.dp, bottom = 8.dp),
            tone = tone(item.status),
        )
    }
}

/** The colour meaning of a result. */
fun tone(status: Status): TeamChatTone = when (status) {
    Status.GOOD -> TeamChatTone.Success
    Status.IMPROVE -> TeamChatTone.Warning
    Status.IMPORTANT -> TeamChatTone.Critical
    Status.INFO -> TeamChatTone.Neutral
}

/**
 * A toFixCount of 0 gives the all-good text; for example 3 selects the plural form for 3 and puts
 * 3 into it.
 */
@Composable
private fun summaryText(state: SecurityCheckupState): String =
    if (state.toFixCount == 0) {
        stringResource(R.string.teamchat_checkup_all_good)
    } else {
        pluralStringResource(R.plurals.teamchat_checkup_to_fix, state.toFixCount, state.toFixCount)
    }

/**
 * No else branch, so every Check entry must be listed here and a new entry will not compile until
 * it has a title.
 */
private fun checkTitle(check: Check): Int = when (check) {
    Check.PIN -> R.string.teamchat_checkup_pin
    Check.RECOVERY_KEY -> R.string.teamchat_checkup_recovery_key
    Check.CHAT_BACKUP -> R.string.teamchat_checkup_chat_backup
    Check.APP_UP_TO_DATE -> R.string.teamchat_checkup_app_up_to_date
    Check.SECURITY_LEVEL -> R.string.teamchat_checkup_security_level
    Check.VPN -> R.string.teamchat_checkup_vpn
    Check.AUTO_LOCK -> R.string.teamchat_checkup_auto_lock
    Check.VERIFIED_CONTACTS -> R.string.teamchat_checkup_verified_contacts
    Check.PHONE_INTEGRITY -> R.string.teamchat_checkup_phone_integrity
    Check.USB_DEBUGGING -> R.string.teamchat_checkup_usb_debugging
    Check.KEYBOARD -> R.string.teamchat_checkup_keyboard
    Check.SCREEN_READERS -> R.string.teamchat_checkup_screen_readers
    Check.SIGNED_IN_PHONES -> R.string.teamchat_checkup_signed_in_phones
    Check.PANIC_PIN -> R.string.teamchat_checkup_panic_pin
    Check.AUTO_ERASE -> R.string.teamchat_checkup_auto_erase
    Check.DISGUISE -> R.string.teamchat_checkup_disguise
}
