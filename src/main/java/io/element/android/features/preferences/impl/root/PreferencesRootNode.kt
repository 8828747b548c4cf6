/*
 * Hosts the settings list. It runs the presenter inside the node's View, adds the work-apps and
 * invite-permission flows, and maps every row action of PreferencesRootView to a Callback method,
 * a presenter event or an empty lambda. Navigation depends on exactly one Callback being among the
 * node's plugins. MetroFactory unwraps its providers with casts and passes the session's UserId as
 * a plain string. The node turns that string back into a UserId to ask about and look up invite
 * permission.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.appconfig.TeamChatConfig
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import dev.zacsweers.metro.Provider

/**
 * The settings list: shows [PreferencesRootView] with the presenter's state and hands each row's
 * tap to the flow through [Callback]. The work-apps row is marked new while an app is kept that
 * was never seen; opening it marks them seen. The invites row shows only for an account the organisation lets
 * invite people.
 */
class PreferencesRootNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: PreferencesRootPresenter,
    private val emojiPickerRenderer: DefaultEmojiPickerRenderer,
    private val directLogoutView: DefaultDirectLogoutView,
    private val sessionId: String,
    private val invitesApi: DefaultTeamChatInvitesApi,
    private val workApps: TeamChatWorkApps,
    private val intro: DefaultTeamChatIntro,
) : Node(buildContext, plugins = plugins) {
    /** The settings screens the list opens. */
    interface Callback : Plugin {
        fun navigateToAppearance()
        fun navigateToLanguage()
        fun navigateToTor()
        fun navigateToInstallApps()
        fun navigateToDeveloperSettings()
        fun navigateToAnalytics()
        fun navigateToOssLicenses()
        fun navigateToChangePassword()
        fun navigateToInvites()
        fun navigateToMyPhones()
        fun navigateToAppUpdates()
        fun navigateToTour()
        fun navigateToEditProfile(user: MatrixUser)
        /**
         * Methods with a default body of Unit need not be overridden by an implementer; the
         * matching row tap then does nothing.
         */
        fun navigateToManagePeople() = Unit
        fun navigateToBlockedUsers()
        fun navigateToSignOut()
        fun navigateToDeactivateAccount()
        fun navigateToNotifications()
        fun navigateToPrivacy()
        fun navigateToDataAndStorage()
        fun navigateToReportProblem()
        fun navigateToAbout()
        fun navigateToLabs() = Unit
        fun navigateToServices(page: TeamChatServicePage) = Unit
        fun navigateToLinkNewDevice() = Unit
        fun navigateToAddAccount() = Unit
        fun navigateToSecureBackup() = Unit
        fun navigateToVerification() = Unit
    }

    /**
     * Looked up again on each access, and only from inside a tap handler. single() throws if the
     * plugins hold no Callback or more than one.
     */
    private val callback: Callback get() = plugins.filterIsInstance<Callback>().single()

    /**
     * The presenter's remembered state lives in this composition, so it is rebuilt whenever the
     * node's view enters composition again.
     */
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Both flows are read as Compose state, so a change to the apps or to the seen ids
        // recomposes the list and recomputes the new marker.
        val apps by workApps.apps.collectAsState()
        val seenIds by workApps.seenIds.collectAsState()
        // A null snapshot means no ids are recorded yet, and then every app counts as unseen.
        val seen = seenIds
        // The invites row shows once the organisation's back end answers that this account may invite.
        val userId = remember(sessionId) { UserId(sessionId) }
        // Only triggers the lookup; its result arrives through the allowed flow, not through the
        // return value.
        LaunchedEffect(userId) { invitesApi.status(userId) }
        // A map from user id to permission. A missing entry or false leaves onInvitesClick null.
        val invitesAllowed by invitesApi.allowed.collectAsState()
        // onInvitesClick and onAdminClick are null unless their condition holds. A null session id
        // from the account switcher is ignored, and the rows given empty lambdas do nothing. The
        // install-apps marker is true when any app is unseen: with apps a and b and seen ids {a},
        // b makes it true. Opening that row marks the apps seen before navigating.
        PreferencesRootView(
            state = state,
            emojiPickerRenderer = emojiPickerRenderer,
            onBackClick = ::navigateUp,
            onManageAccountClick = { callback.navigateToEditProfile(state.myUser) },
            onAddAccountClick = { callback.navigateToAddAccount() },
            onSignOutClick = { callback.navigateToSignOut() },
            onVerificationClick = { callback.navigateToVerification() },
            onNotificationsClick = { callback.navigateToNotifications() },
            onAppearanceClick = { callback.navigateToAppearance() },
            onAdvancedSettingsClick = { callback.navigateToDataAndStorage() },
            onSecurityAndPrivacyClick = { callback.navigateToPrivacy() },
            onChangeAccountClick = { sessionId -> sessionId?.let { state.eventSink(PreferencesRootEvent.SwitchToSession(it)) } },
            onUseALegacyClick = {},
            onAboutClick = { callback.navigateToAbout() },
            onFaqClick = {},
            onDeveloperSettingsClick = { callback.navigateToDeveloperSettings() },
            openGlobalNotificationsSettings = {},
            onServerNoticesClick = {},
            onLabsClick = { callback.navigateToLabs() },
            onOpenBugReportClick = { callback.navigateToReportProblem() },
            updateStatus = {},
            onBlockedUsersClick = { callback.navigateToBlockedUsers() },
            onSecureBackupClick = { callback.navigateToSecureBackup() },
            onDeactivateAccountClick = { callback.navigateToDeactivateAccount() },
            onOpenAnalytics = { callback.navigateToAnalytics() },
            onOpenRageshake = {},
            onOpenLicenseClick = { callback.navigateToOssLicenses() },
            modifier = modifier,
            onChooseLanguageClick = { callback.navigateToLanguage() },
            onTorClick = { callback.navigateToTor() },
            installAppsRow = TeamChatInstallAppsRow(apps.any { seen == null || it.id !in seen }),
            onChangePasswordClick = { callback.navigateToChangePassword() },
            onInvitesClick = { callback.navigateToInvites() }.takeIf { invitesAllowed[userId] == true },
            onMyPhonesClick = { callback.navigateToMyPhones() },
            onUpdatesClick = { callback.navigateToAppUpdates() },
            onTourClick = { callback.navigateToTour() },
            onAdminClick = { callback.navigateToManagePeople() }.takeIf { TeamChatConfig.isAdminAccount(state.myUser.userId) },
            onInstallAppsClick = {
                workApps.markSeen()
                callback.navigateToInstallApps()
            },
            onServicesClick = { callback.navigateToServices(it) },
            onLinkNewDeviceClick = { callback.navigateToLinkNewDevice() },
        )
    }

    /**
     * Metro's factory in the form the graph calls: the presenter, the emoji picker's renderer, the direct logout
     * view, the session id, the invites' API, the work apps and the intro, as the first commit's
     * LabsNodeAssistedFactory${'$'}Impl passes them to the node.
     */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
        @JvmField val emojiPickerRenderer: Provider<*>,
        @JvmField val directLogoutView: Provider<*>,
        @JvmField val sessionId: Provider<*>,
        @JvmField val invitesApi: Provider<*>,
        @JvmField val workApps: Provider<*>,
        @JvmField val intro: Provider<*>,
    ) {
        /**
         * Resolves each provider once per node. Each cast throws ClassCastException if the graph
         * binds another type, and the session provider must yield a UserId, whose value becomes
         * the node's sessionId string.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): PreferencesRootNode = PreferencesRootNode(
            buildContext,
            plugins,
            presenter() as PreferencesRootPresenter,
            emojiPickerRenderer() as DefaultEmojiPickerRenderer,
            directLogoutView() as DefaultDirectLogoutView,
            (sessionId() as UserId).value,
            invitesApi() as DefaultTeamChatInvitesApi,
            workApps() as TeamChatWorkApps,
            intro() as DefaultTeamChatIntro,
        )
    }
}
