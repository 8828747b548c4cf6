/*
 * Tests the settings flow, PreferencesFlowNode, by clicking its rows and checking which child node
 * each one shows and what it changes. The flow is built in two ways. One is a hand-written
 * NodeFactoriesBindings graph, served by the inner Host node that stands above the settings. The
 * other is the application's own session graph, through showGraphSettings, for tests run under
 * ElementXApplication. The account, stores, push database and background scope are fields shared
 * by the factories, so the assertions can read back what a screen wrote.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import io.element.android.features.preferences.impl.root.preferencesRootPresenterOf
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.push.impl.push.pushClientSecret
import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.Modifier
import androidx.core.app.NotificationManagerCompat
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfileNode
import io.element.android.features.preferences.impl.user.editprofile.EditUserProfilePresenter
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.children.nodeOrNull
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.activeElement
import com.bumble.appyx.navmodel.backstack.operation.pop
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.LockScreenFlowNode
import io.element.android.features.lockscreen.impl.LockScreenFlowNodeAssistedFactory
import io.element.android.features.lockscreen.impl.biometric.DefaultBiometricAuthenticatorManager
import io.element.android.features.lockscreen.impl.di.LockScreenConfigBindingContainer
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsFlowNode
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsNode
import io.element.android.features.lockscreen.impl.settings.LockScreenSettingsPresenter
import io.element.android.features.lockscreen.impl.setup.LockScreenSetupFlowNode
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricNode
import io.element.android.features.lockscreen.impl.setup.biometric.SetupBiometricPresenter
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinNode
import io.element.android.features.lockscreen.impl.setup.pin.SetupPinPresenter
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.licenses.impl.DependenciesFlowNode
import io.element.android.features.licenses.impl.details.DependenciesDetailsNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListNode
import io.element.android.features.licenses.impl.list.DependencyLicensesListPresenter
import io.element.android.features.licenses.impl.list.LicensesProvider
import io.element.android.features.preferences.impl.about.AboutNode
import io.element.android.features.preferences.impl.about.AboutNodeAssistedFactory
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsNode
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersNode
import io.element.android.features.preferences.impl.blockedusers.BlockedUsersPresenter
import io.element.android.features.preferences.impl.moderation.DefaultMediaPreviewConfigStateStore
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyNode
import io.element.android.features.preferences.impl.moderation.ModerationAndSafetyPresenter
import io.element.android.features.preferences.impl.notifications.DefaultSystemNotificationsEnabledProvider
import io.element.android.features.preferences.impl.notifications.NotificationSettingsNode
import io.element.android.features.preferences.impl.notifications.NotificationSettingsPresenter
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingNode
import io.element.android.features.preferences.impl.notifications.edit.EditDefaultNotificationSettingPresenter
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import io.element.android.features.preferences.impl.analytics.AnalyticsSettingsPresenter
import io.element.android.features.preferences.impl.developer.DeveloperSettingsNode
import io.element.android.features.preferences.impl.developer.DeveloperSettingsPresenter
import io.element.android.features.preferences.impl.developer.NoopExtraDeveloperOptionsRenderer
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordNode
import io.element.android.features.preferences.impl.teamchat.TeamChatChangePasswordPresenter
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatTourAgainNode
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorPresenter
import io.element.android.libraries.architecture.AssistedNodeFactory
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.GraphHost
import io.element.android.x.ElementXApplication
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.featureflag.api.FeatureFlags
import io.element.android.features.preferences.impl.labs.LabsNode
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.linknewdevice.impl.LinkNewDesktopHandler
import io.element.android.features.linknewdevice.impl.LinkNewDeviceFlowNode
import io.element.android.features.linknewdevice.impl.LinkNewMobileHandler
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootNode
import io.element.android.features.linknewdevice.impl.screens.root.LinkNewDeviceRootPresenter
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.preferences.impl.labs.LabsPresenter
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicePage
import io.element.android.features.preferences.impl.teamchat.services.TeamChatServicesNode
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.DefaultTeamChatOrgApi
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.featureflag.impl.PreferencesFeatureFlagProvider
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.stubs.orgserver.TeamChatOrgServer
import io.element.android.libraries.preferences.impl.store.developerModeKey
import androidx.datastore.preferences.core.edit
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.teamchat.DefaultTeamChatAutoWipe
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import io.element.android.features.preferences.impl.location.LocationSettingsPresenter
import io.element.android.features.preferences.impl.location.LocationSettingsNode
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.history.DefaultPushHistoryService
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryNode
import io.element.android.libraries.troubleshoot.impl.history.PushHistoryPresenter
import io.element.android.services.toolbox.impl.sdk.DefaultBuildVersionSdkIntProvider
import io.element.android.services.toolbox.impl.systemclock.DefaultSystemClock
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import okhttp3.OkHttpClient
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.features.preferences.impl.tasks.DefaultClearCacheUseCase
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlin.reflect.KClass
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.logout.impl.AccountDeactivationNode
import io.element.android.features.preferences.impl.media.MediaSettingsNode
import io.element.android.features.preferences.impl.media.MediaSettingsPresenter
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.features.logout.impl.AccountDeactivationPresenter
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearanceNode
import io.element.android.features.preferences.impl.teamchat.appearance.TeamChatAppearancePresenter
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguageNode
import io.element.android.features.preferences.impl.teamchat.language.TeamChatLanguagePresenter
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.features.rageshake.impl.bugreport.BugReportFlowNode
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.teamchat.DefaultTeamChatProblemReportSender
import io.element.android.features.rageshake.impl.teamchat.TeamChatProblemReports

/**
 * The 3000dp-tall screen lays out a long part of the settings list at once. Rows are still
 * scrolled to before they are clicked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class PreferencesFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * One StandInAccounts per test instance. Its store and server are what the factories use and
     * what the account tests inspect.
     */
    private val accounts = StandInAccounts(context)
    /**
     * Alice is signed up when the test instance is created, before any test body runs. Every
     * screen below works on her session.
     */
    private val client = runBlocking { accounts.signUp("alice") }
    /**
     * A single data store factory backs the app preference, feature flag, wallpaper and crash
     * stores made from it.
     */
    private val dataStores = DefaultPreferencesDataStoreFactory(context)
    private val appPreferences = DefaultAppPreferencesStore(dataStores)
    private val featureFlags = PreferencesFeatureFlagProvider(dataStores)

    /**
     * Wraps a lambda as an AssistedNodeFactory, so that each graph entry below can be written
     * inline.
     */
    private fun <N : Node> factory(create: (BuildContext, List<Plugin>) -> N) = object : AssistedNodeFactory<N> {
        override fun create(buildContext: BuildContext, plugins: List<Plugin>) = create(buildContext, plugins)
    }

    /**
     * The lock store and the PIN manager built on it are shared by every lock screen node below. A
     * PIN chosen during setup is therefore what the settings node and the test's assertion see.
     */
    private val lockStore = PreferencesLockScreenStore(context)
    private val pinCodeManager = DefaultPinCodeManager(lockStore)
    private val lockConfig = LockScreenConfigBindingContainer.providesLockScreenConfig()

    /**
     * Background scope handed to the presenters and stores that launch work of their own.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val pushDatabase = PushDatabaseImpl(context)
    /**
     * The push service and the push history test share pushDatabase, so pushes recorded by a test
     * are the ones the push history screen lists.
     */
    private val pushService = DefaultPushService(TeamChatPushStore(context), pushClientSecret(context), pushDatabase)

    // One store of the session's preferences, which two screens read (DataStore allows one a file).
    private val sessionPreferences by lazy { DefaultSessionPreferencesStore(context, client.sessionId, scope) }

    /**
     * Release metadata: the version footer test finds its row by the 1.4 version text, and the
     * About test looks for the application name given here.
     */
    private val buildMeta = BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.4", 14)

    /**
     * Graph served by Host. It maps each node class the settings flow resolves to a factory built
     * from the fields above, so changing a screen's wiring for these tests happens here.
     */
    private val graph = object : NodeFactoriesBindings {
        override fun nodeFactories(): Map<KClass<out Node>, AssistedNodeFactory<*>> = mapOf(
            PreferencesFlowNode::class to factory { buildContext, plugins -> PreferencesFlowNode(buildContext, plugins) },
            PreferencesRootNode::class to factory { buildContext, plugins ->
                val presenter = preferencesRootPresenterOf(context, client, accounts.store, buildMeta, appPreferences, scope)
                // The root node gets the list presenter, the session id and the invites, work apps
                // and intro helpers built over this session's account store.
                PreferencesRootNode(
                    buildContext, plugins, presenter, DefaultEmojiPickerRenderer(), DefaultDirectLogoutView(),
                    client.sessionId.value, DefaultTeamChatInvitesApi(accounts.store),
                    DefaultTeamChatWorkApps(context, DefaultTeamChatWorkAppsApi(accounts.store)), DefaultTeamChatIntro(context),
                )
            },
            TeamChatTorNode::class to factory { buildContext, plugins -> TeamChatTorNode(buildContext, plugins, TeamChatTorPresenter(context)) },
            TeamChatAppearanceNode::class to factory { bc, p -> TeamChatAppearanceNode(bc, p, TeamChatAppearancePresenter(appPreferences, DefaultTeamChatWallpaperStore(dataStores))) },
            TeamChatLanguageNode::class to factory { bc, p -> TeamChatLanguageNode(bc, p, TeamChatLanguagePresenter()) },
            TeamChatChangePasswordNode::class to factory { buildContext, plugins ->
                TeamChatChangePasswordNode(buildContext, plugins, TeamChatChangePasswordPresenter(TeamChatPasswordChanger(client), DefaultTeamChatPasswordChecker(context), client.sessionId.value))
            },
            DeveloperSettingsNode::class to factory { buildContext, plugins ->
                DeveloperSettingsNode(buildContext, plugins, {
                    // The developer presenter is passed as a lambda, so it is created only when
                    // the node calls it. Clearing the cache goes through DefaultClearCacheUseCase
                    // with this session and the push service.
                    DeveloperSettingsPresenter(
                        AppDeveloperSettingsPresenter(DefaultFeatureFlagService(setOf(featureFlags)), appPreferences),
                        DefaultClearCacheUseCase(context, client, CoroutineDispatchers(), OkHttpClient(), pushService),
                        client.sessionId,
                        DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta),
                        RustNotificationSettingsService(client),
                    )
                }, NoopExtraDeveloperOptionsRenderer())
            },
            AnalyticsSettingsNode::class to factory { buildContext, plugins ->
                AnalyticsSettingsNode(buildContext, plugins, AnalyticsSettingsPresenter(appPreferences, buildMeta))
            },
            TeamChatTourAgainNode::class to factory { buildContext, plugins -> TeamChatTourAgainNode(buildContext, plugins) },
            AboutNode::class to AboutNodeAssistedFactory.Impl(8),
            LabsNode::class to factory { bc, p -> LabsNode(bc, p, LabsPresenter(DefaultFeatureFlagService(setOf(featureFlags)))) },
            LinkNewDeviceFlowNode::class to factory { bc, p ->
                LinkNewDeviceFlowNode(bc, p, scope, LinkNewMobileHandler(client), LinkNewDesktopHandler(client), DefaultSessionEnterpriseService(), DefaultDeviceUnlockEntryPoint(DeviceUnlockCallbackHolder()))
            },
            LinkNewDeviceRootNode::class to factory { bc, p -> LinkNewDeviceRootNode(bc, p, LinkNewDeviceRootPresenter(client, LinkNewMobileHandler(client))) },
            TeamChatServicesNode::class to factory { bc, p ->
                TeamChatServicesNode(bc, p, client.sessionId.value, client, DefaultTeamChatCatalogStore(context, DefaultTeamChatOrgApi(accounts.store)))
            },
            DependenciesFlowNode::class to factory { buildContext, plugins -> DependenciesFlowNode(buildContext, plugins) },
            DependencyLicensesListNode::class to factory { buildContext, plugins ->
                DependencyLicensesListNode(buildContext, plugins, DependencyLicensesListPresenter(LicensesProvider(context, CoroutineDispatchers())))
            },
            DependenciesDetailsNode::class to factory { buildContext, plugins -> DependenciesDetailsNode(buildContext, plugins) },
            EditUserProfileNode::class to factory { buildContext, plugins ->
                EditUserProfileNode(buildContext, plugins) { user -> EditUserProfilePresenter(user, client) }
            },
            ModerationAndSafetyNode::class to factory { bc, p ->
                ModerationAndSafetyNode(bc, p, ModerationAndSafetyPresenter(client, sessionPreferences, DefaultMediaPreviewConfigStateStore(client), scope))
            },
            BlockedUsersNode::class to factory { bc, p -> BlockedUsersNode(bc, p, BlockedUsersPresenter(client)) },
            AccountDeactivationNode::class to factory { bc, p -> AccountDeactivationNode(bc, p, AccountDeactivationPresenter(client)) },
            MediaSettingsNode::class to factory { bc, p ->
                val dispatchers = CoroutineDispatchers(io = Dispatchers.IO)
                // Built in dependency order: the downloads read the security level and the data
                // saver, and the cache reads the downloads.
                val securityLevel = DefaultTeamChatSecurityLevel(context)
                val dataSaver = DefaultTeamChatDataSaver(context, dispatchers, scope)
                val downloads = DefaultTeamChatMediaDownloads(context, scope, dispatchers, securityLevel, dataSaver)
                val cache = DefaultTeamChatMediaCache(context, client, imageLoaderHolder(context), downloads, dispatchers)
                // The media screen shares the lazily made sessionPreferences with the moderation
                // screen, so only one store of that file exists.
                MediaSettingsNode(bc, p, MediaSettingsPresenter(sessionPreferences, downloads, dataSaver, securityLevel, cache, scope, AndroidFileSizeFormatter(context, DefaultBuildVersionSdkIntProvider())))
            },
            NotificationSettingsNode::class to factory { bc, p ->
                val systemNotifications = DefaultSystemNotificationsEnabledProvider(NotificationManagerCompat.from(context))
                NotificationSettingsNode(bc, p, NotificationSettingsPresenter(client.notificationSettingsService, systemNotifications))
            },
            LocationSettingsNode::class to factory { bc, p -> LocationSettingsNode(bc, p, LocationSettingsPresenter(appPreferences, scope)) },
            EditDefaultNotificationSettingNode::class to factory { bc, p ->
                EditDefaultNotificationSettingNode(bc, p) { EditDefaultNotificationSettingPresenter(it, client.notificationSettingsService, client.roomListService) }
            },
            LockScreenFlowNode::class to LockScreenFlowNodeAssistedFactory.Impl(),
            PushHistoryNode::class to factory { bc, p ->
                PushHistoryNode(bc, p, PushHistoryPresenter.Factory.Impl(PushHistoryPresenter.MetroFactory({ pushService }, { client })))
            },
            BugReportFlowNode::class to factory { bc, p -> BugReportFlowNode(bc, p) },
            BugReportNode::class to factory { bc, p ->
                val reports = TeamChatProblemReports(buildMeta, PreferencesCrashDataStore(dataStores), DefaultTeamChatProblemReportSender({ OkHttpClient() }, accounts.store))
                // Problem reports use a new OkHttpClient provider and the account store. The
                // presenter gets its own security level instance.
                BugReportNode(bc, p, BugReportPresenter(reports, scope, DefaultTeamChatSecurityLevel(context)))
            },
            LockScreenSettingsFlowNode::class to factory { bc, p -> LockScreenSettingsFlowNode(bc, p, pinCodeManager) },
            LockScreenSetupFlowNode::class to factory { bc, p ->
                LockScreenSetupFlowNode(bc, p, pinCodeManager, DefaultBiometricAuthenticatorManager(context, lockStore))
            },
            SetupPinNode::class to factory { bc, p -> SetupPinNode(bc, p) { SetupPinPresenter(lockConfig, pinCodeManager, it) } },
            SetupBiometricNode::class to factory { bc, p -> SetupBiometricNode(bc, p, SetupBiometricPresenter(lockStore, DefaultBiometricAuthenticatorManager(context, lockStore))) },
            LockScreenSettingsNode::class to factory { bc, p ->
                val presenter = LockScreenSettingsPresenter(
                    lockConfig, pinCodeManager, lockStore, DefaultBiometricAuthenticatorManager(context, lockStore), DefaultTeamChatAutoWipe(context),
                    DefaultTeamChatProtectionOptions(context), DefaultTeamChatSecurityLevel(context), DefaultTeamChatPanicPinChoice(context),
                )
                LockScreenSettingsNode(bc, p, presenter)
            },
        )
    }

    /** The session's flow above the settings, holding the graph. */
    private inner class Host(buildContext: BuildContext) :
        BaseFlowNode<String>(BackStack("settings", null), buildContext, emptyList()), DependencyInjectionGraphOwner {
        /**
         * Gives the graph owner the test's bindings, the factories the settings flow is expected
         * to build its children from.
         */
        override val graph: Any get() = this@PreferencesFlowNodeTest.graph
        /**
         * Set when the back stack's only target is resolved. Tests read it only after the host is
         * shown.
         */
        lateinit var settings: PreferencesFlowNode
        /**
         * openedChats and openedEvents are filled together, one entry in each per openChat call,
         * so the same index pairs a room with its event.
         */
        val openedChats = mutableListOf<RoomId>()
        val openedEvents = mutableListOf<EventId?>()

        /**
         * Every target resolves to the preferences entry point's node. The services callback only
         * records which chat was asked for.
         */
        override fun resolve(navTarget: String, buildContext: BuildContext): Node =
            DefaultPreferencesEntryPoint().createNode(this, buildContext, servicesCallback = object : ServicesCallback {
                override fun openChat(roomId: RoomId, eventId: EventId?) { openedChats += roomId; openedEvents += eventId }
            }).also { settings = it as PreferencesFlowNode }

        @androidx.compose.runtime.Composable
        override fun View(modifier: Modifier) = BackstackView(modifier = modifier)
    }

    /**
     * Returns the child node of the active back stack target, or null if it is not created yet.
     * single() requires exactly one child entry for that target.
     */
    private fun PreferencesFlowNode.shown(): Node? = children.value.entries
        .single { it.key.navTarget == backstack.activeElement }.value.nodeOrNull

    @Test
    fun `the settings rows open their screens in the flow and back returns to the list`() {
        // The Host is the root node, built with no saved state.
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        val opened = mutableListOf<String>()
        // Each row is scrolled to and clicked, the class name of the resulting child is recorded,
        // and the flow is popped back to the list before the next row.
        for (row in listOf("Appearance", "Language", "Tor and proxy", "Blocked users", "Change password", "Show the tour again", "Delete account", "Notifications", "Privacy", "Data and storage", "Report a problem")) {
            rule.onNodeWithText(row).performScrollTo().performClick()
            rule.waitForIdle()
            opened += flow.shown()!!.javaClass.simpleName
            flow.backstack.pop()
            rule.waitForIdle()
        }
        assertEquals(
            listOf(
                "TeamChatAppearanceNode", "TeamChatLanguageNode", "TeamChatTorNode", "BlockedUsersNode", "TeamChatChangePasswordNode", "TeamChatTourAgainNode",
                "AccountDeactivationNode", "NotificationSettingsNode", "ModerationAndSafetyNode", "MediaSettingsNode", "BugReportFlowNode",
            ),
            opened,
        )
        // After the last pop, the flow's active target is Root again.
        assertEquals(Root, flow.backstack.activeElement)
    }

    @Test
    fun `the profile card opens the profile editor, which saves the new display name and goes back`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        // The profile card is found by its test tag rather than by its text.
        rule.onNodeWithTag("settings-user_profile").performClick()
        rule.waitForIdle()
        assertEquals("EditUserProfileNode", flow.shown()!!.javaClass.simpleName)
        rule.onNode(hasSetTextAction()).performTextReplacement("Alice Cooper")
        rule.onNodeWithText("Save").performClick()

        // Save brings the flow back to Root. The display name is then read back from the server
        // through the client.
        rule.waitUntil(5_000) { flow.backstack.activeElement == Root }
        assertEquals("Alice Cooper", runBlocking { client.getUserProfile().getOrThrow().displayName })
    }

    @Test
    fun `in developer mode the developer row opens its screen, where a feature is turned on and the cache cleared, and the analytics target opens its screen`() {
        // Developer mode is written to the app preferences before the flow is built, and the test
        // then waits for the developer row to be listed.
        runBlocking { appPreferences.store.edit { it[developerModeKey] = true } }
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        rule.waitUntil(10_000) { rule.onAllNodesWithText("Developer options").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Developer options").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("DeveloperSettingsNode", flow.shown()!!.javaClass.simpleName)
        rule.onNodeWithText(FeatureFlags.Knock.key).performClick()
        // A new DefaultFeatureFlagService over the same provider reads the flag, so the check sees
        // what the screen stored.
        rule.waitUntil(5_000) { runBlocking { DefaultFeatureFlagService(setOf(featureFlags)).isFeatureEnabled(FeatureFlags.Knock) } }
        // A file placed in the session's cache directory. Its removal shows that the clear cache
        // action ran.
        val cached = java.io.File(client.sessionPaths.cacheDirectory.apply { mkdirs() }, "thumbnail").apply { writeText("x") }
        rule.onNodeWithText("Clear cache").performScrollTo().performClick()
        rule.waitUntil(5_000) { !cached.exists() }

        // AnalyticsSettings is pushed straight onto the flow's back stack instead of being reached
        // through a row.
        flow.backstack.push(AnalyticsSettings)
        rule.waitForIdle()
        assertEquals("AnalyticsSettingsNode", flow.shown()!!.javaClass.simpleName)
        rule.onNodeWithText("Share analytics data").assertExists()
    }

    @Test
    fun `the lock settings target chooses a first PIN, then shows the lock settings with their panic PIN row`() {
        // The keystore is installed before the flow is shown, so that PIN setup finds it.
        StandInAndroidKeyStore.install()
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings
        // Types a PIN by clicking each digit's key in turn.
        fun type(pin: String) = pin.forEach { rule.onNodeWithText(it.toString()).performClick() }
        fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

        // With no PIN yet, the lock settings target opens PIN setup first. The PIN is typed twice,
        // once to choose it and once to confirm it.
        flow.backstack.push(LockScreenSettings)
        type("2580")
        type("2580")
        // After the PIN comes the biometric offer, and choosing the PIN alone leads on to the lock
        // settings.
        waitFor("I'd rather use my PIN")
        rule.onNodeWithText("I'd rather use my PIN").performClick()
        waitFor("Panic PIN")
        // A stored PIN size shows that the PIN was saved in the shared manager.
        assertNotNull(pinCodeManager.getPinCodeSize())
    }

    @Test
    fun `the moderation screen opens the blocked users, where one is unblocked after a confirmation`() {
        val bob = runBlocking { accounts.signUp("bob") }.sessionId.value
        // Bob is put on the ignored-user list directly through account data, as JSON keyed by his
        // user id, before the screen opens.
        runBlocking { client.setAccountData("m.ignored_user_list", "{\"ignored_users\":{\"$bob\":{}}}").getOrThrow() }
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        flow.backstack.push(ModerationAndSafety)
        rule.waitForIdle()
        rule.onNodeWithText("Blocked users").performClick()
        // The blocked list loads Bob's entry asynchronously and shows it under his user id.
        rule.waitUntil(5_000) { rule.onAllNodesWithText(bob).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText(bob).performClick()
        rule.onNode(hasText("Unblock") and hasClickAction()).performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("You have not blocked anyone.").fetchSemanticsNodes().isNotEmpty() }
        // Unblocking leaves the ignored_users object empty rather than removing the key.
        assertEquals("""{"ignored_users":{}}""", runBlocking { client.getAccountData("m.ignored_user_list").getOrThrow() })
    }

    @Test
    fun `the version footer opens the open source licences, where a library shows its licence`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }

        // The footer's text contains the build's version, so a substring match on 1.4 finds it.
        rule.onNodeWithText("1.4", substring = true).performScrollTo().performClick()
        // Waits until the licence list shows the OkHttp artifact among the app's dependencies.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("com.squareup.okhttp3:okhttp-jvm:", substring = true).fetchSemanticsNodes().isNotEmpty() }
        assertEquals("DependenciesFlowNode", host.settings.shown()!!.javaClass.simpleName)
        rule.onNodeWithText("com.squareup.okhttp3:okhttp-jvm:", substring = true).performScrollTo().performClick()
        rule.waitForIdle()
        rule.onNodeWithText("The Apache Software License, Version 2.0", substring = true).assertExists()
    }

    @Test
    fun `the About row opens the about screen, which shows the app's name and version`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }

        // The About row is scrolled to first because it lies further down the list.
        rule.onNodeWithText("About").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("AboutNode", host.settings.shown()!!.javaClass.simpleName)
        rule.onNodeWithText("TeamChat").assertExists()
        rule.onNodeWithText("Version", substring = true).assertExists()
    }

    @Test
    fun `the Labs row opens the labs screen, whose back returns to the list`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        rule.onNodeWithText("Labs").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("LabsNode", flow.shown()!!.javaClass.simpleName)
        rule.onNodeWithText(FeatureFlags.Knock.key).assertExists()
        // The screen's own Back button is used here rather than popping the back stack.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.waitForIdle()
        assertEquals(Root, flow.backstack.activeElement)
    }

    @Test
    fun `system Back in the tour opened again past its first page closes the tour`() {
        // Back callbacks tied to a lifecycle get Back only while it is at least STARTED, so the
        // host is moved to RESUMED before Back is pressed.
        val host = Host(BuildContext.root(null)).build().also { it.updateLifecycleState(Lifecycle.State.RESUMED) }
        val activity = showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        rule.onNodeWithText("Show the tour again").performScrollTo().performClick()
        // Next moves past the tour's first page. That is the case in which system Back is expected
        // to close the tour instead of going to an earlier page.
        rule.onNodeWithText("Next").performClick()
        rule.waitForIdle()
        activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        assertEquals(Root, flow.backstack.activeElement)
    }

    @Test
    fun `the link new device row opens the linking, which offers a phone or a computer`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.onNodeWithText("Link new device").performScrollTo().performClick()
        // The longer wait covers the first load of the linking flow before its choices show.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Mobile device").fetchSemanticsNodes().isNotEmpty() }
        assertEquals("LinkNewDeviceFlowNode", host.settings.shown()!!.javaClass.simpleName)
    }

    @Test
    fun `a services row opens the services screen on its page`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        rule.onNodeWithText("Technology").performScrollTo().performClick()
        rule.waitForIdle()
        // The services row pushes a Services target that carries the Technology page.
        assertEquals(Services(TeamChatServicePage.Technology), flow.backstack.activeElement)
        assertEquals("TeamChatServicesNode", flow.shown()!!.javaClass.simpleName)
    }

    @Test
    fun `the notification settings change the group chats' default, and the direct chats keep theirs`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        flow.backstack.push(NotificationSettings)
        // Both defaults start at All messages, one row each for group chats and direct chats.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("All messages").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText("Group chats").performClick()
        rule.waitForIdle()
        assertEquals("EditDefaultNotificationSettingNode", flow.shown()!!.javaClass.simpleName)
        rule.onNodeWithText("Mentions only").performClick()
        // Group chats are the default with isOneToOne false, and the test waits until the service
        // stores the mentions-only mode for them.
        rule.waitUntil(5_000) { runBlocking { client.notificationSettingsService.getDefaultRoomNotificationMode(isOneToOne = false).getOrThrow() } == RoomNotificationMode.MENTIONS_AND_KEYWORDS_ONLY }

        flow.backstack.pop()
        // After the pop, exactly one row reads Mentions only, and direct chats stay at All
        // messages both on screen and in the service.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Mentions only").fetchSemanticsNodes().size == 1 }
        rule.onNodeWithText("All messages").assertExists()
        assertEquals(RoomNotificationMode.ALL_MESSAGES, runBlocking { client.notificationSettingsService.getDefaultRoomNotificationMode(isOneToOne = true).getOrThrow() })
    }

    @Test
    fun `push history, opened from the notification settings, lists this account's pushes, and a push's row opens its chat`() {
        val history = DefaultPushHistoryService(pushDatabase, DefaultSystemClock())
        // Two pushes are recorded. The first is for this session and was shown as a notification.
        // The second is for another user and carries a reason. Only the first is expected in the
        // list.
        history.onPushReceived("TeamChat push", EventId("\$1"), RoomId("!room:teamchat"), client.sessionId, true, null)
        history.onPushReceived("TeamChat push", EventId("\$2"), RoomId("!room:teamchat"), UserId("@bob:teamchat"), false, "for bob")
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }
        val flow = host.settings

        flow.backstack.push(NotificationSettings)
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Push history").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Push history").performClick()
        rule.waitForIdle()
        assertEquals("PushHistoryNode", flow.shown()!!.javaClass.simpleName)
        rule.onNodeWithText("TeamChat push · Shown as a notification").assertExists()
        assertEquals(0, rule.onAllNodesWithText("for bob", substring = true).fetchSemanticsNodes().size)
        // Clicking the row calls the services callback's openChat with the push's room and event,
        // which Host records.
        rule.onNodeWithText("TeamChat push · Shown as a notification").performClick()
        assertEquals(listOf(RoomId("!room:teamchat")), host.openedChats)
        assertEquals(listOf(EventId("\$1")), host.openedEvents)
    }

    @Test
    fun `the location settings keep the live location's minimum distance chosen`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }

        host.settings.backstack.push(LocationSettings)
        rule.waitForIdle()
        rule.onNodeWithText("50 metres").performClick()
        rule.waitUntil(5_000) {
            // The chosen distance is stored under the presenter's key as the number 50.
            runBlocking { appPreferences.store.data.first()[LocationSettingsPresenter.liveLocationMinimumDistanceKey] } == 50
        }
    }

    @Test
    fun `without Orbot, the Tor screen's Install Orbot row opens Orbot's store page`() {
        val host = Host(BuildContext.root(null)).build()
        showContent { ElementTheme { host.View(Modifier) } }

        host.settings.backstack.push(Tor)
        rule.waitForIdle()
        // onNode needs exactly one toggleable node on the screen. It is switched first, then the
        // app row and its install row are opened in turn.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("Orbot").performScrollTo().performClick()
        rule.onNodeWithText("Install Orbot").performScrollTo().performClick()
        // With the app absent, the install row starts an activity whose data is the store details
        // URI for its package.
        assertEquals(Uri.parse("market://details?id=org.torproject.android"), shadowOf(context as Application).nextStartedActivity.data)
    }

    /**
     * Shows the settings flow of [session] as the session's graph makes it (tests run under [ElementXApplication]), with
     * the [plugins] the signed-in app gives it.
     */
    private fun showGraphSettings(session: RustMatrixClient = client, plugins: List<Plugin> = emptyList()): GraphHost<PreferencesFlowNode> {
        // Uses the application's graph, so the context must be an ElementXApplication. Each test
        // that calls this sets that application in its Config.
        val nodes = (context as ElementXApplication).graph.create(session).nodeFactories()
        // Each graph factory is adapted to the function form GraphHost takes. The inner lambda's
        // plugins go to children, and the outer plugins go only to the root flow node.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(PreferencesFlowNode::class).create(bc, plugins) as PreferencesFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        return host
    }

    /** What the settings asked of the signed-in app around them. */
    private class SignedInApp : SettingsCallback {
        /**
         * Records, in call order, which of the two callbacks the settings used.
         */
        val asked = mutableListOf<String>()
        override fun openVerification() { asked += "verification" }
        override fun addAccount() { asked += "add account" }
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the recovery key row opens the recovery key screen, and the encryption row asks the signed-in app for this phone's verification`() {
        val app = SignedInApp()
        // The SignedInApp is given to the flow as a plugin, and the test expects the Encryption
        // row to reach it.
        val host = showGraphSettings(plugins = listOf(app))

        rule.onNodeWithText("Recovery key").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("TeamChatRecoveryKeyNode", host.node.shown()!!.javaClass.simpleName)
        // The pop runs on the UI thread, and the list is shown again before the Encryption row is
        // clicked.
        rule.runOnUiThread { host.node.backstack.pop() }
        rule.onNodeWithText("Encryption").performScrollTo().performClick()
        assertEquals(listOf("verification"), app.asked)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the add another account row asks the signed-in app for another account's sign-in`() {
        val app = SignedInApp()
        showGraphSettings(plugins = listOf(app))

        rule.onNodeWithText("Add another account").performScrollTo().performClick()
        assertEquals(listOf("add account"), app.asked)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the analytics row opens the analytics settings`() {
        val host = showGraphSettings()

        rule.onNodeWithText("Analytics").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("AnalyticsSettingsNode", host.node.shown()!!.javaClass.simpleName)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `my phones' sign-out of the other phones tells a wrong password under its field`() {
        // use closes the org server when the block ends. The accounts made inside point at its
        // base URL.
        TeamChatOrgServer().use { server ->
            val phones = StandInAccounts(context, server.baseUrl)
            runBlocking { phones.signUp("dora") }
            // The account signed in again on this phone: the first phone is another one.
            val dora = runBlocking { phones.cache.getOrRestore(phones.auth.login("dora", "secret-dora").getOrThrow()).getOrThrow() }
            val host = showGraphSettings(dora)

            rule.runOnUiThread { host.node.backstack.push(MyPhones) }
            // Both phones are listed (this one and the first), under the app's device name.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("TeamChat Android", substring = true).fetchSemanticsNodes().size >= 2 }
            rule.onNodeWithText("Sign out of all other phones").performScrollTo().performClick()
            rule.waitUntil(10_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
            rule.onNode(hasSetTextAction()).performTextInput("wrong-password")
            rule.onNodeWithText("Continue").performClick()
            // A wrong password is expected to show an error under the field instead of signing out
            // the other phone.
            rule.waitUntil(10_000) { rule.onAllNodesWithText("The password is not right.").fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the security level screen's travel mode row opens travel mode`() {
        val host = showGraphSettings()

        // SecurityLevel is pushed directly, and its travel mode row then opens its own flow node.
        host.node.backstack.push(SecurityLevel)
        rule.waitForIdle()
        rule.onNodeWithText("Travel mode").performScrollTo().performClick()
        rule.waitForIdle()
        assertEquals("TeamChatTravelModeFlowNode", host.node.shown()!!.javaClass.simpleName)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `the delete account row deactivates the account, a wrong password is told and changes nothing, with the right one the server deactivates it and the app forgets it`() {
        showGraphSettings()
        fun waitFor(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }
        // The first Deactivate match is the screen's button. After the dialog opens, the code
        // picks the last match, taken as the dialog's confirm button.
        fun deactivateAndConfirm() {
            rule.onAllNodesWithText("Deactivate")[0].performClick()
            waitFor("Deactivate your account?")
            rule.onAllNodesWithText("Deactivate").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        }
        rule.onNodeWithText("Delete account").performScrollTo().performClick()
        rule.onNode(hasSetTextAction()).performTextInput("wrong")
        deactivateAndConfirm()
        // After a wrong password, the server account is still active. Cancel closes the error
        // before the retry.
        waitFor("The account was not deactivated")
        assertEquals(false, accounts.server.account("@alice:chat.test")!!.deactivated)
        rule.onNodeWithText("Cancel").performClick()

        // The field's text is replaced, not appended to, so it holds only the right password.
        rule.onNode(hasSetTextAction()).performTextReplacement("secret-alice")
        deactivateAndConfirm()
        // Success shows as the app's session store emptying. Then the server reports the account
        // deactivated and refuses its login.
        rule.waitUntil(5_000) { runBlocking { accounts.store.numberOfSessions() } == 0 }
        assertTrue(accounts.server.account("@alice:chat.test")!!.deactivated)
        assertTrue(runCatching { accounts.server.login("alice", "secret-alice", null) }.isFailure)
    }
}
