/*
 * Builds one PreferencesRootState on each composition. It runs the account and mood presenters as
 * nested presenters and reads the snackbar dispatcher, the stored app preferences, the saved
 * sessions and the security level as Compose state. Events change nothing locally except the tap
 * counter. Writes go to the preferences store or the session store in the session scope, and their
 * results come back through those same flows on a later recomposition. Until the preferences flow
 * first emits, developer mode and the other-accounts section read as false and the theme as
 * System. MetroFactory casts each provider in constructor order.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.preferences.impl.account.PreferencesAccountPresenter
import io.element.android.features.preferences.impl.teamchat.checkup.SecurityCheckupPresenter
import io.element.android.features.preferences.impl.userstatus.UserStatusPresenter
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.collectSnackbarMessage
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.DisplayedStatus
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.developerModeKey
import io.element.android.libraries.preferences.impl.store.otherAccountsExpandedKey
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.services.analytics.api.AnalyticsService
import kotlinx.coroutines.CoroutineScope
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

/** Taps on the version line that turn the developer settings on. */
internal const val VERSION_TAPS_FOR_DEVELOPER_MODE = 7

/**
 * Builds the settings list from the signed-in client, the stored app settings, the other sessions
 * on this phone and the security level; stores developer mode, the other accounts' section state and a tapped other
 * account as the latest session, which the root then shows (in the session's scope, so a change outlives the screen).
 * The profile card shows the account ([accountPresenter]) with the status the mood panel keeps; the messages waiting in the snackbar
 * dispatcher show under the list, one after the other.
 */
class PreferencesRootPresenter(
    private val matrixClient: RustMatrixClient,
    private val analyticsService: AnalyticsService,
    private val versionFormatter: DefaultVersionFormatter,
    private val snackbarDispatcher: SnackbarDispatcher,
    private val featureFlagService: DefaultFeatureFlagService,
    private val sessionStore: DatabaseSessionStore,
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val userStatusPresenter: UserStatusPresenter,
    private val accountPresenter: PreferencesAccountPresenter,
    private val sessionCoroutineScope: CoroutineScope,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val securityCheckupPresenter: SecurityCheckupPresenter,
    private val disguise: DefaultTeamChatDisguise,
    private val protectionOptions: DefaultTeamChatProtectionOptions,
) : Presenter<PreferencesRootState> {
    /**
     * Everything below runs on each recomposition, so the returned state always reflects the
     * latest values of every source.
     */
    @Composable
    override fun present(): PreferencesRootState {
        // Called as a nested presenter, so its remembered state lives in this composition. Its
        // user feeds both myUser and the profile card.
        val accountState = accountPresenter.present()
        val myUser = accountState.user
        val snackbarMessage = snackbarDispatcher.collectSnackbarMessage()
        // Starts as null, so the first frame does not wait on disk; the null case is handled by
        // the fallbacks below.
        val preferences by appPreferencesStore.store.data.collectAsState(initial = null)
        // Starts empty, so no other account is listed until the store emits.
        val sessions by sessionStore.sessionsFlow().collectAsState(initial = emptyList())
        val level by securityLevel.level.collectAsState()
        // Kept across recompositions but never stored, so the count starts again at 0 whenever the
        // screen re-enters composition.
        val versionTaps = remember { mutableIntStateOf(0) }
        val userStatusState = userStatusPresenter.present()

        // A missing key reads as false, the same as before the first read.
        val developerMode = preferences?.get(developerModeKey) ?: false
        val otherAccountsExpanded = preferences?.get(otherAccountsExpandedKey) ?: false
        // Stored as an enum name. "Dark" maps to ThemeOption.Dark, while a missing, unknown or
        // differently cased name falls back to System.
        val storedTheme = preferences?.get(teamChatThemeKey)
        val buildMeta = versionFormatter.buildMeta

        // Launched in the session scope, not a composition scope, so the write finishes even if
        // the screen closes right after the tap.
        fun edit(block: (MutablePreferences) -> Unit) {
            sessionCoroutineScope.launch { appPreferencesStore.store.edit { block(it) } }
        }

        // Captures developerMode and otherAccountsExpanded as read in this composition; a new sink
        // is made on each recomposition.
        fun handleEvent(event: PreferencesRootEvent) {
            when (event) {
                PreferencesRootEvent.OnVersionInfoClick -> {
                    // Taps one to six only count. The seventh, with developer mode off, stores it
                    // as on, and later taps stop writing once the stored value reads true.
                    versionTaps.intValue++
                    if (!developerMode && versionTaps.intValue >= VERSION_TAPS_FOR_DEVELOPER_MODE) {
                        edit { it[developerModeKey] = true }
                    }
                }
                // Writes the opposite of the stored value read in this composition; the section's
                // new state arrives through the preferences flow.
                PreferencesRootEvent.ToggleOtherAccountsExpanded -> edit { it[otherAccountsExpandedKey] = !otherAccountsExpanded }
                is PreferencesRootEvent.SwitchToSession -> sessionCoroutineScope.launch { sessionStore.setLatestSession(event.sessionId) }
            }
        }

        // Leaves out the saved session whose user id equals the client's own session id; each
        // other account carries only its user id. For a name "X" with version 2.1.0 and code 210,
        // the version line reads "X 2.1.0 (210)". Debuggable builds always show developer
        // settings. The profile card copies the account's user with the mood's emoji and text, or
        // with no status when the mood presenter has none.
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
            preferencesAccountState = accountState.copy(
                user = myUser.copy(displayedStatus = userStatusState.status?.let { DisplayedStatus(it.emoji, it.text) }),
            ),
            userStatusState = userStatusState,
            snackbarMessage = snackbarMessage,
            // The graph gives an analytics service (this build's reports nothing, but the first run asks for its consent):
            // the analytics row shows, to change that consent.
            showAnalyticsSettings = true,
            // No first-commit line sets when the labs row shows: it shows.
            showLabsItem = true,
        )
    }

    /** Metro's factory in the form the graph calls: the presenter's values in its constructor's order. */
    class MetroFactory(
        private val matrixClient: Provider<*>,
        private val analyticsService: Provider<*>,
        private val versionFormatter: Provider<*>,
        private val snackbarDispatcher: Provider<*>,
        private val featureFlagService: Provider<*>,
        private val sessionStore: Provider<*>,
        private val appPreferencesStore: Provider<*>,
        private val userStatusPresenter: Provider<*>,
        private val accountPresenter: Provider<*>,
        private val sessionCoroutineScope: Provider<*>,
        private val securityLevel: Provider<*>,
        private val securityCheckupPresenter: Provider<*>,
        private val disguise: Provider<*>,
        private val protectionOptions: Provider<*>,
    ) : Factory<PreferencesRootPresenter> {
        /**
         * Resolves all fourteen providers and builds a new presenter on each call. Each cast
         * throws ClassCastException if the graph binds a different type.
         */
        override fun invoke() = PreferencesRootPresenter(
            matrixClient() as RustMatrixClient,
            analyticsService() as AnalyticsService,
            versionFormatter() as DefaultVersionFormatter,
            snackbarDispatcher() as SnackbarDispatcher,
            featureFlagService() as DefaultFeatureFlagService,
            sessionStore() as DatabaseSessionStore,
            appPreferencesStore() as DefaultAppPreferencesStore,
            userStatusPresenter() as UserStatusPresenter,
            accountPresenter() as PreferencesAccountPresenter,
            sessionCoroutineScope() as CoroutineScope,
            securityLevel() as DefaultTeamChatSecurityLevel,
            securityCheckupPresenter() as SecurityCheckupPresenter,
            disguise() as DefaultTeamChatDisguise,
            protectionOptions() as DefaultTeamChatProtectionOptions,
        )
    }
}
