package io.element.android.features.lockscreen.impl.settings

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedSection
import io.element.android.libraries.designsystem.utils.LoweredContent
import io.element.android.libraries.teamchat.TeamChatOrgPolicy

// The slots of LockScreenSettingsView (its page content and snackbar host), which the view wraps in composable
// lambdas. The rows themselves are the lowered content blocks beside this file.

/** The page has no messages of its own to show. */
val lockScreenSettingsSnackbarHost: @Composable () -> Unit = {}

/**
 * The page's content: the PIN section ([onChangePin] opens the PIN setup), the locks and wipes (the inactivity lock
 * and auto-erase rows limited by the organisation's settings, the session timeout, the keypad shuffle, clearing
 * media on leave) and the panic PIN section ([onSetupPanicPin] sets one up).
 */
fun lockScreenSettingsPageContent(state: LockScreenSettingsState, onChangePin: () -> Unit, onSetupPanicPin: () -> Unit): @Composable ColumnScope.() -> Unit = {
    // The organisation's settings, kept up to date: the rows read them as a State.
    val orgSettings = remember { mutableStateOf(TeamChatOrgPolicy.settings.value) }
    LaunchedEffect(Unit) { TeamChatOrgPolicy.settings.collect { orgSettings.value = it } }
    TeamChatGroupedSection(title = stringResource(R.string.teamchat_lock_pin_section)) {
        LoweredContent(-1185306101, LockScreenSettingsSectionContent(onChangePin, state))
    }
    TeamChatGroupedSection(title = stringResource(R.string.teamchat_lock_protection_section)) {
        LoweredContent(-1185306102, LockScreenSettingsDropdownContent(state, orgSettings, 0))
        LoweredContent(-1185306103, LockScreenSettingsDropdownContent(state, orgSettings, 1))
        LoweredContent(-1185306104, LockScreenSettingsRowContent(state, 1))
        LoweredContent(-1185306105, LockScreenSettingsRowContent(state, 0))
        LoweredContent(-1185306106, LockScreenSettingsRowContent(state, 2))
    }
    TeamChatGroupedSection {
        LoweredContent(-1185306107, LockScreenSettingsSectionContent(state, onSetupPanicPin))
    }
}
