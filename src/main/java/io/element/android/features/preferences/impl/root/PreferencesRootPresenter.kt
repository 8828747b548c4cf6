package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import io.element.android.features.preferences.impl.account.PreferencesAccountState
import io.element.android.features.preferences.impl.userstatus.UserStatusPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.developerModeKey
import io.element.android.libraries.preferences.impl.store.otherAccountsExpandedKey
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/** Taps on the version line that turn the developer settings on. */
internal const val VERSION_TAPS_FOR_DEVELOPER_MODE = 7

/**
 * Builds the settings list from the signed-in client, the stored app settings, the other sessions
 * on this phone and the security level; stores developer mode and the other accounts' section state.
 * The profile card shows the signed-in user with the status the mood panel keeps.
 */
class PreferencesRootPresenter(
    private val matrixClient: RustMatrixClient,
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val sessionStore: DatabaseSessionStore,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val versionFormatter: DefaultVersionFormatter,
    private val userStatusPresenter: UserStatusPresenter,
) : Presenter<PreferencesRootState> {
    @Composable
    override fun present(): PreferencesRootState {
        val scope = rememberCoroutineScope()
        val myUser by matrixClient.userProfile.collectAsState()
        val preferences by appPreferencesStore.store.data.collectAsState(initial = null)
        val sessions by sessionStore.sessionsFlow().collectAsState(initial = emptyList())
        val level by securityLevel.level.collectAsState()
        val versionTaps = remember { mutableIntStateOf(0) }
        val userStatusState = userStatusPresenter.present()

        val developerMode = preferences?.get(developerModeKey) ?: false
        val otherAccountsExpanded = preferences?.get(otherAccountsExpandedKey) ?: false
        val storedTheme = preferences?.get(teamChatThemeKey)
        val buildMeta = versionFormatter.buildMeta

        fun edit(block: (MutablePreferences) -> Unit) {
            scope.launch { appPreferencesStore.store.edit { block(it) } }
        }

        fun handleEvent(event: PreferencesRootEvent) {
            when (event) {
                PreferencesRootEvent.OnVersionInfoClick -> {
                    versionTaps.intValue++
                    if (!developerMode && versionTaps.intValue >= VERSION_TAPS_FOR_DEVELOPER_MODE) {
                        edit { it[developerModeKey] = true }
                    }
                }
                PreferencesRootEvent.ToggleOtherAccountsExpanded -> edit { it[otherAccountsExpandedKey] = !otherAccountsExpanded }
            }
        }

        return PreferencesRootState(
            myUser = myUser,
            otherSessions = sessions
                .filter { it.userId != matrixClient.sessionId.value }
                .map { MatrixUser(UserId(it.userId)) }
                .toImmutableList(),
            isOtherAccountsSectionExpanded = otherAccountsExpanded,
            theme = ThemeOption.entries.firstOrNull { it.name == storedTheme } ?: ThemeOption.System,
            securityLevel = level,
            version = "${buildMeta.applicationName} ${buildMeta.versionName} (${buildMeta.versionCode})",
            showDeveloperSettings = buildMeta.isDebuggable || developerMode,
            eventSink = ::handleEvent,
            preferencesAccountState = PreferencesAccountState(
                myUser.copy(displayedStatus = userStatusState.status?.let { DisplayedStatus(it.emoji, it.text) }),
            ),
            userStatusState = userStatusState,
        )
    }
}
