/*
 * Runs Robolectric UI tests of the signed-in flow against accounts registered on the accounts'
 * server. `sessionNodes` builds by hand a map from node class to builder, covering the nodes a
 * session graph supplies. It shares per-test objects across those nodes: app preferences,
 * backup-health navigation, the tour, an always-connected network monitor and a list of message
 * navigators. Each test first signs up accounts and writes preferences, then builds a host from
 * that map, a `MainNode` over app-level factories, or the application's own graph. It shows the
 * host in Compose and drives it by pushing back-stack targets, handing it intents or clicking
 * texts. It then waits, up to a timeout, for a text or a back-stack state. Several waits idle the
 * main Looper on each poll, so that navigation posted to it runs before the check.
 */
package io.element.android.appnav

import android.Manifest
import android.content.Intent
import android.net.Uri
import io.element.android.appnav.intent.IntentResolver
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.features.preferences.impl.teamchat.admin.DefaultTeamChatAdminEntryPoint
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.userprofile.impl.root.UserProfileNode
import io.element.android.features.userprofile.impl.root.UserProfilePresenter
import io.element.android.features.verifysession.impl.outgoing.DefaultOutgoingVerificationEntryPoint
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import android.app.Application
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.appnav.loggedin.LoggedInNode
import io.element.android.appnav.room.RoomFlowNode
import io.element.android.appnav.room.joined.JoinedRoomFlowNode
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.appnav.room.roomGraphFactory
import io.element.android.features.forward.impl.DefaultForwardEntryPoint
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.messages.impl.DefaultMessagesEntryPoint
import io.element.android.features.messages.impl.MessagesNavigator
import io.element.android.features.roomdetails.impl.DefaultRoomDetailsEntryPoint
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.services.appnavstate.impl.DefaultActiveRoomsHolder
import androidx.compose.ui.test.performClick
import io.element.android.features.joinroom.impl.DefaultJoinRoomEntryPoint
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverNode
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverPresenter
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.libraries.matrix.impl.media.MediaPreviewConfigMigration
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService
import io.element.android.appnav.loggedin.loggedInPresenter
import io.element.android.appnav.root.rootFlowNode
import io.element.android.appnav.root.rootPresenter
import io.element.android.appnav.root.unlockedLockScreenService
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.appnav.session.SyncOrchestrator
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.ftue.impl.DefaultFtueEntryPoint
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup
import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultTeamChatProfilePictureGate
import io.element.android.features.home.impl.DefaultHomeEntryPoint
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.TeamChatNotesTabGate
import io.element.android.features.home.impl.connection.TeamChatConnectionWarningsState
import io.element.android.features.home.impl.homePresenter
import io.element.android.features.home.impl.roomListRoomSummaryFactory
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderDataSource
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderPresenter
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.leaveroom.impl.TeamChatChatDeleter
import io.element.android.features.linknewdevice.impl.DefaultLinkNewDeviceEntryPoint
import io.element.android.features.location.impl.live.liveLocationShareManager
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.networkmonitor.api.NetworkStatus
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint
import io.element.android.features.preferences.impl.PreferencesFlowNode
import io.element.android.features.preferences.impl.ServicesCallback
import io.element.android.features.preferences.api.Tor
import io.element.android.features.preferences.api.Root
import io.element.android.features.preferences.impl.root.PreferencesRootNode
import io.element.android.features.preferences.impl.root.preferencesRootPresenterOf
import io.element.android.features.ftue.impl.FtueFlowNode
import io.element.android.features.lockscreen.impl.DefaultLockScreenEntryPoint
import io.element.android.libraries.teamchat.TeamChatTourDestination
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import android.os.Looper
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorPresenter
import io.element.android.features.preferences.impl.analytics.analyticsConsentKey
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.securebackup.impl.DefaultSecureBackupSetupEntryPoint
import io.element.android.features.securebackup.impl.SecureBackupFlowNode
import io.element.android.features.securebackup.impl.root.SecureBackupRootNode
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.features.share.impl.DefaultShareEntryPoint
import io.element.android.features.space.impl.DefaultSpaceEntryPoint
import io.element.android.features.startchat.impl.DefaultStartChatEntryPoint
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesStore
import io.element.android.features.teamchatnotes.impl.list.DefaultTeamChatNotesTabView
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteUndoOffers
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSync
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import io.element.android.features.userprofile.impl.DefaultUserProfileEntryPoint
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.architecture.nodeFactoriesOf
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.features.verifysession.impl.DefaultTeamChatVerificationSupport
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationNode
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationPresenter
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationStateMachine
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.impl.sync.RustSyncService
import io.element.android.libraries.matrix.ui.media.imageLoaderHolder
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStoreFactory
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.push.impl.notifications.DefaultTeamChatDeletedChatCleaner
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.push.impl.push.notificationDrawerManager
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation
import io.element.android.libraries.teamchat.DefaultTeamChatChatSafety
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatIntro
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.DefaultTeamChatVerifiedContacts
import io.element.android.libraries.teamchat.DefaultTeamChatWatermark
import io.element.android.libraries.teamchat.TeamChatAdminInviteAutoAccept
import io.element.android.libraries.teamchat.TeamChatChatDeletionSyncWatcher
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsSendMessageWatcher
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.MainNode
import androidx.compose.ui.test.performScrollTo
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.x.ElementXApplication
import io.element.android.x.di.DefaultSessionGraphFactory
import io.element.android.x.di.SessionGraph
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Robolectric runner supplies the `Application`, the main Looper shadow and the permission
 * grants used by the tests.
 */
@RunWith(RobolectricTestRunner::class)
class LoggedInFlowNodeTest {
    /**
     * The rule hosts no content of its own; each test's `showContent` call gives it what to show.
     * The rule is used only to find semantics nodes and to wait on them.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Application = ApplicationProvider.getApplicationContext()
    /**
     * Lazy, so the key store is installed before the accounts object is built, and only once a
     * test first touches `accounts`. JUnit makes a new instance of this class per test method, so
     * each test gets its own accounts.
     */
    private val accounts by lazy { StandInAndroidKeyStore.install(); StandInAccounts(context) }
    /**
     * Debug build metadata, shared by every node, presenter and service below that takes a
     * `BuildMeta`.
     */
    private val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
    /**
     * A `SupervisorJob`, so one failing child does not cancel the scope's other work.
     * `Dispatchers.Default` runs launched work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * One app preferences store per test. Tests write `analyticsConsentKey` here before building
     * nodes. The same instance reaches the ftue service, `LoggedInFlowNode`, the media preview
     * migration and the home presenter, so they all see the write.
     */
    private val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))
    /**
     * Connectivity is fixed at `Connected` and never changes. The same monitor feeds
     * `LoggedInFlowNode`, `loggedInPresenter` and each `SyncOrchestrator`.
     */
    private val online = object : NetworkMonitor {
        override val connectivity = MutableStateFlow(NetworkStatus.Connected)
    }
    /**
     * A single instance, so the first test can set `mutableOpenRequest` here and then see
     * `LoggedInFlowNode` clear it.
     */
    private val backupHealth = DefaultTeamChatBackupHealthNavigation()
    /**
     * The same tour object goes to the ftue service and to `LoggedInFlowNode`. A test that sets
     * `mutableOpenAfterTour` before the first run therefore reaches the node.
     */
    private val tour = DefaultTeamChatOnboardingTour(context)
    /**
     * Passed to `roomGraphFactory`. The first test calls `navigators.last()` from inside an open
     * room, so the list must hold at least one navigator by then or `last()` throws.
     */
    private val navigators = mutableListOf<MessagesNavigator>()

    /** One preferences store a session, as the app graph's factory hands them out (DataStore allows one active store a file). */
    private val sessionPreferencesStores by lazy { DefaultSessionPreferencesStoreFactory(context, DefaultSessionObserver(accounts.store, scope, CoroutineDispatchers())) }

    /** No update is offered. */
    private val updater = object : TeamChatUpdater {
        // Both flows start at null and nothing here sets them, so no update is ever available or
        // required.
        override val availableUpdate = MutableStateFlow<String?>(null)
        override val requiredUpdate = MutableStateFlow<String?>(null)
        // Returns at once, so nothing that awaits a required update stays suspended.
        override suspend fun awaitRequiredUpdate(): String? = null
        // A no-op: asking for a check starts no request.
        override fun checkForUpdateNow() = Unit
    }

    /** The nodes of a signed-in session, each made from [client] as the session graph makes it. */
    private fun sessionNodes(client: RustMatrixClient): Map<KClass<out Node>, (BuildContext, List<Plugin>) -> Node> {
        // One hidden-chats instance per `sessionNodes` call. It is shared by the secret folders,
        // the room flow's and home's travel mode, the user profile and home, so a chat hidden
        // through one is hidden for all of them.
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        // Fetched once per call from the lazy factory, keyed by this client's session id and
        // scope. It is handed only to `roomGraphFactory`.
        val sessionPreferences = sessionPreferencesStores.get(client.sessionId, client.sessionCoroutineScope)
        // The notes store, the note sync and the note sharing below all work over this one store,
        // so notes written by one are visible to the others.
        val notesStore = DefaultTeamChatNotesStore(context, DefaultTeamChatPinBoundKey())
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), client.sessionId)
        // The sync runs in the test's `scope`, not in the client's session scope.
        val sync = TeamChatNoteSync(accounts.cache, notesStore, DefaultTeamChatContentRestriction(context, accounts.store), scope)
        // The session id goes in as its string `value`, here and in `TeamChatNoteSharing`. The
        // sharing object reuses the same store and sync as the list.
        val notesList = TeamChatNotesListPresenter(
            notesStore, client.sessionId.value, DefaultDateFormatter(),
            TeamChatNoteSharing(client, notesStore, client.sessionId.value, sync, scope),
            nicknames, TeamChatNoteUndoOffers(),
        )
        // Each call of this factory builds a new data source with its own dispatchers and room
        // summary factory. The lambda's `scope` parameter shadows the class's `scope` field, so
        // the data source runs in whatever scope the caller passes.
        val secretFolders = TeamChatSecretFolderDataSource.Factory { scope, service ->
            TeamChatSecretFolderDataSource(scope, service, CoroutineDispatchers(), roomListRoomSummaryFactory(context, client), client.sessionId, hiddenChats)
        }
        // Always presents `Warning.None`, so home never shows a connection warning in these tests.
        val noConnectionWarnings = object : Presenter<TeamChatConnectionWarningsState> {
            @androidx.compose.runtime.Composable
            override fun present() = TeamChatConnectionWarningsState(TeamChatConnectionWarningsState.Warning.None, null, false) {}
        }
        // `onTourDone()` is called before any node exists, so every node reading this service
        // finds the tour already finished. The same service is passed both to `LoggedInFlowNode`
        // and to `FtueFlowNode`.
        val ftueService = DefaultFtueService(
            appPreferences,
            DefaultPermissionStateProvider(context, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(context))),
            TeamChatAccountSetup(client, TeamChatPasswordChanger(client), DefaultTeamChatRecoveryKeyStore(context)),
            DefaultTeamChatProfilePictureGate(client),
            tour,
        ).also { it.onTourDone() }
        // Each map value builds a new node every time it is called. Objects made above are shared
        // by all nodes from this call. Objects constructed inside a lambda are new for each node
        // built.
        return mapOf(
            LoggedInFlowNode::class to { c, p ->
                val securityLevel = DefaultTeamChatSecurityLevel(context)
                // Arguments are positional and must follow the constructor's order. The single
                // `securityLevel` built just above is shared by the intro controller and the
                // chat-safety object. Everything else here is either built per node or taken from
                // the shared values.
                LoggedInFlowNode(
                    c, p, DefaultHomeEntryPoint(), DefaultPreferencesEntryPoint(), DefaultStartChatEntryPoint(), DefaultAppNavigationStateService(scope),
                    DefaultSecureBackupEntryPoint(), DefaultUserProfileEntryPoint(), DefaultFtueEntryPoint(), DefaultLinkNewDeviceEntryPoint(), scope, ftueService,
                    DefaultShareEntryPoint(), client, SendQueues(client), DefaultTeamChatLastSeen(context, accounts.store, DefaultTeamChatAdminInsights(accounts.store)),
                    MediaPreviewConfigMigration(RustMediaPreviewService(client), appPreferences, scope),
                    DefaultSessionEnterpriseService(), online, DefaultNotificationConversationService(context), RustSyncService(client),
                    DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta), appPreferences,
                    DefaultFeatureFlagService(emptySet()), buildMeta, SnackbarDispatcher(), NoopAnalyticsService(), NoopAnalyticsSendMessageWatcher(),
                    DefaultCreateRoomEntryPoint(), liveLocationShareManager(context, client, scope), DefaultCustomMapTilerConfigProvider(),
                    DefaultTeamChatVerifiedContacts(context, client, scope), nicknames, DefaultTeamChatMyPhonesNavigation(), backupHealth,
                    tour, TeamChatAdminInviteAutoAccept(client),
                    TeamChatChatDeletionSyncWatcher(
                        client, DefaultTeamChatDeletedChats(context),
                        DefaultTeamChatDeletedChatCleaner(
                            context, notificationDrawerManager(context), DefaultNotificationConversationService(context), accounts.cache,
                            imageLoaderHolder(context), CoroutineDispatchers(),
                        ),
                    ),
                    TeamChatIntroController(DefaultTeamChatIntro(context), unlockedLockScreenService(), DefaultCurrentCallService(), securityLevel, context),
                    DefaultTeamChatChatSafety(context, client, scope, DefaultTeamChatWatermark(context), securityLevel),
                )
            },
            LoggedInNode::class to { c, p -> LoggedInNode(c, p, loggedInPresenter(context, client, online)) },
            FtueFlowNode::class to { c, p -> FtueFlowNode(c, p, ftueService, DefaultLockScreenEntryPoint()) },
            RoomFlowNode::class to { c, p ->
                RoomFlowNode(c, p, client, DefaultJoinRoomEntryPoint(), DefaultTeamChatDeletedChats(context), DefaultTeamChatTravelMode(context, hiddenChats))
            },
            RoomAliasResolverNode::class to { c, p -> RoomAliasResolverNode(c, p, RoomAliasResolverPresenter.MetroFactory { client }) },
            JoinedRoomFlowNode::class to { c, p -> JoinedRoomFlowNode(c, p, DefaultKnockRoom(client), NoopAnalyticsService()) },
            JoinedRoomLoadedFlowNode::class to { c, p ->
                JoinedRoomLoadedFlowNode(
                    c, p, DefaultMessagesEntryPoint(), DefaultRoomDetailsEntryPoint(), DefaultSpaceEntryPoint(), DefaultForwardEntryPoint(), DefaultActiveRoomsHolder(),
                    roomGraphFactory(context, accounts, client, scope, navigators, sessionPreferences),
                )
            },
            UserProfileFlowNode::class to { c, p ->
                UserProfileFlowNode(
                    c, p, DefaultElementCallEntryPoint(context, DefaultActiveCallManager(context)), client.sessionId.value, DefaultMediaViewerEntryPoint(),
                    DefaultOutgoingVerificationEntryPoint(), DefaultTeamChatAdminEntryPoint(), client,
                )
            },
            UserProfileNode::class to { c, p ->
                val presenters = UserProfilePresenter.MetroFactory(
                    { client }, { DefaultStartDMAction(client, NoopAnalyticsService()) }, { DefaultSessionEnterpriseService() },
                    { DefaultTeamChatLastSeen(context, accounts.store, DefaultTeamChatAdminInsights(accounts.store)) },
                )
                // Gets the same `hiddenChats` as home, plus a new travel-mode object built over
                // it.
                UserProfileNode(c, p, NoopAnalyticsService(), DefaultPermalinkBuilder(), UserProfilePresenter.Factory.Impl(presenters), client.sessionId.value, hiddenChats, DefaultTeamChatTravelMode(context, hiddenChats))
            },
            IncomingVerificationNode::class to { c, p ->
                IncomingVerificationNode(c, p) { request, navigator ->
                    val service = client.sessionVerificationService
                    // A presenter is built per incoming request. The presenter and its state
                    // machine share one verification service, read once from the client for that
                    // request.
                    IncomingVerificationPresenter(
                        request, navigator, client.sessionCoroutineScope, service,
                        IncomingVerificationStateMachine(service, DefaultTeamChatVerificationSupport(client)), DefaultDateFormatter(),
                    )
                }
            },
            SecureBackupFlowNode::class to { c, p -> SecureBackupFlowNode(c, p, DefaultSecureBackupSetupEntryPoint(), DefaultDeviceUnlockEntryPoint(DeviceUnlockCallbackHolder())) },
            SecureBackupRootNode::class to { c, p -> SecureBackupRootNode(c, p, SecureBackupRootPresenter(client.encryptionService, SnackbarDispatcher())) },
            HomeFlowNode::class to { c, p ->
                HomeFlowNode(
                    c, p, client, homePresenter(context, client, updater, appPreferences),
                    DefaultInviteFriendsUseCase(AndroidStringProvider(context.resources), client, buildMeta, DefaultPermalinkBuilder()),
                    NoopAnalyticsService(), DefaultAcceptDeclineInviteView(),
                    DefaultDirectLogoutView(), DefaultReportRoomEntryPoint(), DefaultDeclineAndBlockEntryPoint(),
                    DefaultChangeRoomMemberRolesEntyPoint(), InternalLeaveRoomRenderer(), scope,
                    DefaultDeviceUnlockEntryPoint(DeviceUnlockCallbackHolder()), hiddenChats,
                    TeamChatSecretFolderPresenter(secretFolders, client.roomListService, hiddenChats, client.sessionId),
                    DefaultTeamChatNotesEntryPoint(), DefaultAppForegroundStateService(), notificationDrawerManager(context),
                    noConnectionWarnings, TeamChatNotesTabGate(),
                    DefaultTeamChatNotesTabView(notesList, DefaultTeamChatTravelMode(context, hiddenChats), client.sessionId.value),
                    DefaultTeamChatWorkApps(context, DefaultTeamChatWorkAppsApi(accounts.store)),
                )
            },
        )
    }

    /**
     * The qualifiers give a 900dp-wide screen, the wide layout this test's "Choose a chat" pane
     * check relies on.
     */
    @Test
    @Config(qualifiers = "w900dp-h700dp")
    fun `signed in, home shows the chats beside a choose-a-chat pane, a backup reminder opens recovery, a user's link the profile, a room address link the room flow, and a room opened from a room comes over it`() {
        // Bob has an account on the server, not on this phone (a second account here would first ask which opens a link).
        val bobId = accounts.server.register("bob", "secret-bob")
        // Assigned inside the `runBlocking` block and read at the end of the test, after the room
        // has been opened from another room.
        lateinit var teamId: RoomId
        // All account setup finishes before any node is built. The block's result is the signed-up
        // account's id string, later used as the backup-health request.
        val aliceId = runBlocking {
            val alice = accounts.signUp("alice")
            // `say` posts two messages, so the row's preview is the later one, while the
            // assertions below look for the room's name.
            alice.createRoom("Lunch", null, false, emptyList()).getOrThrow().also { say(alice, it, "Lunch at noon?") }
            teamId = alice.createRoom("Team", null, false, emptyList()).getOrThrow().also { say(alice, it, "Standup at ten") }
            // Recovery is enabled before home loads, ahead of the backup request below.
            alice.encryptionService.enableRecovery().getOrThrow()
            // Each test that expects to reach home uploads an avatar first. The ftue service is
            // built with a profile-picture gate over this same client.
            alice.uploadAvatar("image/jpeg", byteArrayOf(1, 2, 3)).getOrThrow()
            // Consent is answered in advance, so no analytics opt-in step is waiting. The tests
            // that expect the opt-in's "Not now" skip this write.
            appPreferences.store.edit { it[analyticsConsentKey] = false }
            alice.sessionId.value
        }
        // The notification permission is granted before any node is built. The ftue service reads
        // permission state through `DefaultPermissionStateProvider`.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val foreground = DefaultAppForegroundStateService()
        // The session cache builds one `SyncOrchestrator` per session, wired to this test's
        // foreground service and always-connected monitor.
        val sessionCache = MatrixSessionCache(accounts.auth, { SyncOrchestrator(it, foreground, online, CoroutineDispatchers(), NoopAnalyticsService()) })
        // Each `nodeFactories()` call on a created graph runs `sessionNodes` again, building a new
        // map with new shared objects such as `hiddenChats` and `notesStore`.
        val sessionGraphs = object : SessionGraph.Factory {
            override fun create(matrixClient: RustMatrixClient) = object : SessionGraph {
                override fun nodeFactories() = nodeFactoriesOf(sessionNodes(matrixClient)).nodeFactories()
            }
        }
        val rootPresenter = rootPresenter(context, accounts.store, buildMeta)
        // Captured from the root builder so intents can later be handed to the live node. Reading
        // it before `MainNode` builds the root throws.
        lateinit var root: RootFlowNode
        // App-level nodes. `LoggedInAppScopeFlowNode` gets the local session-graph factory wrapped
        // in `DefaultSessionGraphFactory`, the same wrapper class the app binds.
        val appNodes = nodeFactoriesOf(
            mapOf<KClass<out Node>, (BuildContext, List<Plugin>) -> Node>(
                RootFlowNode::class to { c, p ->
                    rootFlowNode(c, p, context, accounts.store, sessionCache, rootPresenter, buildMeta, IntentResolver(null, DefaultPermalinkParser(), null)).also { root = it }
                },
                LoggedInAppScopeFlowNode::class to { c, p -> LoggedInAppScopeFlowNode(c, p, DefaultSessionGraphFactory(sessionGraphs), imageLoaderHolder(context)) },
            )
        )
        // Marks the process as started before the tree is built, so the foreground service already
        // reports the app in the foreground when sync is orchestrated.
        foreground.lifecycleObserver.onStart(ProcessLifecycleOwner.get())
        val node = MainNode(BuildContext.root(null), emptyList(), appNodes, updater).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Ten seconds is the limit for sign-in, sync and the room list. The later room name "Team"
        // is used as the sign that the list has loaded.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Team")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Lunch")).assertExists()
        rule.onNode(hasText("Choose a chat")).assertExists()

        // Requesting the backup health for this account should open the encryption screen.
        backupHealth.mutableOpenRequest.value = aliceId
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Encryption")).fetchSemanticsNodes().isNotEmpty() }
        // The node consumes the request. Null here shows it is handled once and not opened again.
        assertNull(backupHealth.mutableOpenRequest.value)

        // A user link resolved by `DefaultPermalinkParser` opens that user's profile. The wait
        // matches the id's "@bob" prefix as a substring.
        root.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://matrix.to/#/$bobId")))
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("@bob", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        // A room's address is handed to the room flow, whose resolver tells that no room holds it.
        root.handleIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://matrix.to/#/%23nowhere:chat.test")))
        // This text is the resolver's answer when no room holds the address.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No room could be found at this address.")).fetchSemanticsNodes().isNotEmpty() }

        // Clicking the room's name opens it; its first message is the text waited for.
        rule.onNode(hasText("Lunch")).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Lunch at noon?")).fetchSemanticsNodes().isNotEmpty() }
        // The last navigator belongs to the room just opened. Navigating from it opens the second
        // room over the first, as the test name states.
        navigators.last().navigateToRoom(teamId, null, emptyList())
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Standup at ten")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `another phone of the account asks to be verified, the request opens over home, and ignored, home is back`() {
        // This client plays the tablet, the device under test; only its consent is written to the
        // shared preferences.
        val tablet = runBlocking {
            accounts.signUp("carol").also { it.uploadAvatar("image/jpeg", byteArrayOf(1)).getOrThrow() }
                .also { appPreferences.store.edit { it[analyticsConsentKey] = false } }
        }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val phone = runBlocking {
            // A second login of the same account is stored in the accounts' session store.
            accounts.auth.login("carol", "secret-carol").getOrThrow()
            // The phone's client is created from that stored session with the app's client
            // factory, separately from the tablet's.
            RustMatrixClientFactory(context.filesDir, accounts.store).create(accounts.store.getSession("@carol:chat.test")!!)
        }
        // A `GraphHost` over the map stands in for the graph. Its root is built from the
        // `LoggedInFlowNode` entry and cast back so the back stack can be read.
        val nodes = sessionNodes(tablet)
        val host = GraphHost(nodes) { nodes.getValue(LoggedInFlowNode::class)(it, emptyList()) as LoggedInFlowNode }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        // The phone asks to be verified. The tablet's request screen names the phone's device id,
        // which the wait matches as a substring.
        runBlocking { phone.sessionVerificationService.requestCurrentSessionVerification().getOrThrow() }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(phone.deviceId.value, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Ignore")).performClick()
        // After "Ignore" the top of the back stack is `Home` again, which is what the wait checks.
        rule.waitUntil(10_000) { host.node.backstack.elements.value.last().key.navTarget == LoggedInFlowNode.NavTarget.Home }
    }

    @Test
    fun `the first run stands in home's place, so Back leaves the app and not the first run`() {
        // No consent write in this test, so the analytics opt-in step appears and its "Not now"
        // button is the sign the first run is showing.
        val client = runBlocking { accounts.signUp("erin").also { it.uploadAvatar("image/jpeg", byteArrayOf(1)).getOrThrow() } }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // `sessionNodes` has no opt-in node, so one is added to a copy of the map; `+` leaves the
        // original map unchanged.
        val nodes = sessionNodes(client) +
            mapOf(AnalyticsOptInNode::class to { c, p -> AnalyticsOptInNode(c, p, AnalyticsOptInPresenter(buildMeta, NoopAnalyticsService())) })
        // The lifecycle is moved to `RESUMED` so the node can take part in back handling in the
        // shown activity.
        val host = GraphHost(nodes) { nodes.getValue(LoggedInFlowNode::class)(it, emptyList()) as LoggedInFlowNode }.build()
            .also { it.updateLifecycleState(Lifecycle.State.RESUMED) }
        val activity = showContent { ElementTheme { host.View(Modifier) } }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Not now")).fetchSemanticsNodes().isNotEmpty() }

        // If the first run had taken Back, the activity would stay open. `isFinishing` shows the
        // press left the app, and the opt-in is still shown.
        activity.onBackPressedDispatcher.onBackPressed()
        rule.waitForIdle()
        assertTrue(activity.isFinishing)
        rule.onNode(hasText("Not now")).assertExists()
    }

    @Test
    fun `a room opened above home before the first run starts, as a notification's on a cold start, stays under the first run and shows again when it ends`() {
        val client = runBlocking { accounts.signUp("frank").also { it.uploadAvatar("image/jpeg", byteArrayOf(1)).getOrThrow() } }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Created before the host, so the room id is known when it is pushed like a notification's
        // target.
        val roomId = runBlocking { client.createRoom("Alerts", null, false, emptyList()).getOrThrow() }
        val nodes = sessionNodes(client) +
            mapOf(AnalyticsOptInNode::class to { c, p -> AnalyticsOptInNode(c, p, AnalyticsOptInPresenter(buildMeta, NoopAnalyticsService())) })
        val host = GraphHost(nodes) { nodes.getValue(LoggedInFlowNode::class)(it, emptyList()) as LoggedInFlowNode }.build()
        // The first run's check is still running when the notification's room opens.
        host.node.backstack.push(LoggedInFlowNode.NavTarget.Room(roomId))
        // Idling the main Looper on each poll runs the navigation posted to it. The wait ends once
        // the first run is on top.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); host.node.backstack.elements.value.last().key.navTarget == LoggedInFlowNode.NavTarget.Ftue }
        // The room is still in the back stack, hidden under the first run rather than removed.
        // `single` also fails if the room was pushed twice.
        assertEquals(BackStack.State.STASHED, host.node.backstack.elements.value.single { it.key.navTarget == LoggedInFlowNode.NavTarget.Room(roomId) }.targetState)
        // The first run's end brings back the room instead of a new home.
        showContent { ElementTheme { host.View(Modifier) } }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Not now")).fetchSemanticsNodes().isNotEmpty() }
        // Dismissing the opt-in ends the first run.
        rule.onNode(hasText("Not now")).performClick()
        rule.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only one element may be `ACTIVE`, and it must be the room. `singleOrNull` yields
            // null, and keeps the wait going, while zero or several elements are active.
            host.node.backstack.elements.value.singleOrNull { it.targetState == BackStack.State.ACTIVE }?.key?.navTarget == LoggedInFlowNode.NavTarget.Room(roomId)
        }
    }

    @Test
    fun `the first run's end opens the settings the tour picked, and a chat opened from the settings' services or admin tools comes over the settings`() {
        val client = runBlocking {
            accounts.signUp("dave").also { it.uploadAvatar("image/jpeg", byteArrayOf(1)).getOrThrow() }
                .also { appPreferences.store.edit { it[analyticsConsentKey] = false } }
        }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val roomId = runBlocking { client.createRoom("Orders", null, false, emptyList()).getOrThrow() }
        // Captured when the settings flow is built, so the test can reach the plugins passed to
        // it.
        var settingsPlugins = emptyList<Plugin>()
        // Settings nodes are added, since `sessionNodes` holds none of them.
        val nodes = sessionNodes(client) + mapOf(
            PreferencesFlowNode::class to { c, p -> PreferencesFlowNode(c, p).also { settingsPlugins = p } },
            TeamChatTorNode::class to { c, p -> TeamChatTorNode(c, p, TeamChatTorPresenter(context)) },
            PreferencesRootNode::class to { c, p ->
                PreferencesRootNode(
                    c, p, preferencesRootPresenterOf(context, client, accounts.store, buildMeta, appPreferences, scope), DefaultEmojiPickerRenderer(),
                    DefaultDirectLogoutView(), client.sessionId.value, DefaultTeamChatInvitesApi(accounts.store),
                    DefaultTeamChatWorkApps(context, DefaultTeamChatWorkAppsApi(accounts.store)), DefaultTeamChatIntro(context),
                )
            },
        )
        val host = GraphHost(nodes) { nodes.getValue(LoggedInFlowNode::class)(it, emptyList()) as LoggedInFlowNode }.build()
        // The tour's last page picked its default, the settings: they open once the first run is over.
        tour.mutableOpenAfterTour.value = TeamChatTourDestination.Settings
        // The first run is pushed by hand. When it ends, the tour's pick should replace it with
        // the settings root.
        host.node.backstack.push(LoggedInFlowNode.NavTarget.Ftue)
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); host.node.backstack.elements.value.last().key.navTarget == LoggedInFlowNode.NavTarget.Settings(Root) }
        // A settings page other than the root is pushed on top, so the chat opens over a deeper
        // settings page.
        host.node.backstack.push(LoggedInFlowNode.NavTarget.Settings(Tor))
        // Exactly one plugin of the settings flow must be a `ServicesCallback`; `single` throws
        // otherwise. Its `openChat` is called directly.
        settingsPlugins.filterIsInstance<ServicesCallback>().single().openChat(roomId, EventId("\$1"))
        // The room target is wrapped as `RoomIdOrAlias.Id` and carries the same event id. It is
        // read right after the call, so the push has already happened.
        assertEquals(LoggedInFlowNode.NavTarget.Room(RoomIdOrAlias.Id(roomId), EventId("\$1")), host.node.backstack.elements.value.last().key.navTarget)
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a home screen shortcut's intent opens the screen it names, and the settings' encryption row verifies the phone, or opens the encryption once verified`() {
        // No avatar upload and no consent write, so the first run is expected on top first.
        val client = runBlocking { accounts.signUp("erin") }
        val nodes = (context as ElementXApplication).graph.create(client).nodeFactories()
        // The graph's node factories are adapted to the lambda form `GraphHost` takes. The root is
        // again the `LoggedInFlowNode` cast back.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(LoggedInFlowNode::class).create(bc, emptyList()) as LoggedInFlowNode
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        // Reads the target of the last back-stack element, which is what these assertions call the
        // top.
        fun top() = host.node.backstack.elements.value.last().key.navTarget
        // The first run (its account setup) comes over home before anything else is opened.
        rule.waitUntil(10_000) { top() == LoggedInFlowNode.NavTarget.Ftue }
        val resolver = IntentResolver(null, DefaultPermalinkParser(), null)
        // Runs on the UI thread because handling the intent changes the back stack. `runBlocking`
        // makes the call finish before `open` returns. The `!!` fails the test if the resolver
        // returns no intent for this action and extra.
        fun open(target: String) = rule.runOnUiThread {
            runBlocking { host.node.handleIntent(resolver.resolve(Intent("io.element.android.x.teamchat.OPEN_SHORTCUT").putExtra("teamchat_shortcut_target", target))!!) }
        }

        // The wait checks the start-chat screen's text, then the top target.
        open("new_chat")
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Start chat")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(LoggedInFlowNode.NavTarget.StartChat, top())
        open("secure_notes")
        // Asserted without waiting, since the target is on top as soon as `handleIntent` returns.
        assertEquals(LoggedInFlowNode.NavTarget.Settings(io.element.android.features.preferences.api.SecureNotes), top())

        rule.runOnUiThread { host.node.backstack.push(LoggedInFlowNode.NavTarget.Settings(Root)) }
        // The flow starts `Unknown`, so the wait holds until the status is known and the
        // "Encryption" row is shown.
        val status = client.sessionVerificationService.sessionVerifiedStatus
        rule.waitUntil(10_000) { status.value != SessionVerifiedStatus.Unknown && rule.onAllNodes(hasText("Encryption")).fetchSemanticsNodes().isNotEmpty() }
        // The expected target follows the status: an unverified phone goes to verification,
        // otherwise the encryption screen opens at its root.
        val verification = if (status.value == SessionVerifiedStatus.NotVerified) {
            LoggedInFlowNode.NavTarget.VerifySession
        } else {
            LoggedInFlowNode.NavTarget.SecureBackup(DefaultSecureBackupEntryPoint.InitialTarget.Root)
        }
        // The row may be off screen, so it is scrolled into view before the click.
        rule.onNode(hasText("Encryption")).performScrollTo().performClick()
        rule.waitUntil(10_000) { top() == verification }
    }

    @Test
    fun `a direct chat deleted for everyone by the member who can't remove the other leaves the other's home`() {
        // All setup runs before the UI. The result is destructured as the two clients and the
        // direct chat's id.
        val (gina, hank, roomId) = runBlocking {
            val gina = accounts.signUp("gina").also { it.uploadAvatar("image/jpeg", byteArrayOf(1)).getOrThrow() }
                .also { appPreferences.store.edit { it[analyticsConsentKey] = false } }
            val hank = accounts.signUp("hank")
            // The first account creates the direct chat, so the second member cannot remove her.
            val roomId = gina.createDM(hank.sessionId, true).getOrThrow()
            hank.joinRoom(roomId).getOrThrow()
            // The second member joins, then posts. The first account's home shows this text in the
            // row preview, which is the sign the chat is listed.
            hank.getJoinedRoom(roomId)!!.liveTimeline.sendMessage("Hi Gina", null, emptyList()).getOrThrow()
            // Sync is started by hand so the deletion reaches this client while the test waits. It
            // is stopped at the end.
            gina.syncService.startSync().getOrThrow()
            Triple(gina, hank, roomId)
        }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nodes = sessionNodes(gina)
        // Only the first account's session is shown; the second member acts through its own
        // client.
        val host = GraphHost(nodes) { nodes.getValue(LoggedInFlowNode::class)(it, emptyList()) as LoggedInFlowNode }.build()
        showContent { ElementTheme { host.View(Modifier) } }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Hi Gina")).fetchSemanticsNodes().isNotEmpty() }

        // Hank, who can't remove Gina (she made the chat), deletes it for everyone: it is gone from Gina's home too.
        val deleter = TeamChatChatDeleter(
            hank, DefaultTeamChatDeletedChats(context), DefaultTeamChatDisappearingMessages(context, accounts.store),
            DefaultTeamChatHiddenMessages(context), DefaultNotificationConversationService(context),
        )
        // The deletion is done by the second member, who cannot remove the other member.
        runBlocking { deleter.deleteForEveryone(roomId.value).getOrThrow() }
        // First the chat leaves the room list's summaries. The Looper is idled on each poll so
        // that updates posted to it are applied.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); gina.roomListService.allRooms.summaries.value.none { it.roomId == roomId } }
        // Then home must show no "deleted" notice for it.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("This chat was deleted.", substring = true)).fetchSemanticsNodes().isEmpty() }
        // Stops the sync started during setup.
        runBlocking { gina.syncService.stopSync() }
    }

    /** [text] and a later message in [roomId], so that home's row previews the later one. */
    private suspend fun say(client: RustMatrixClient, roomId: RoomId, text: String) =
        listOf(text, "See you").forEach { client.getJoinedRoom(roomId)!!.liveTimeline.sendMessage(it, null, emptyList()).getOrThrow() }
}
