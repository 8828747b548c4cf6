/*
 * Drives one session's signed-in navigation: a back stack that starts at home and takes rooms,
 * settings, starting a chat, backup, the first run, verification, profiles and shares, plus a
 * permanent layer drawn over it. Once built, it launches coroutines on its lifecycle scope that
 * turn outside signals into back stack moves: a first run step still pending, device and backup
 * notification requests (kept only for this session's id, and cleared when taken), incoming
 * verification requests from the client, and deletion messages seen in the room summaries. resolve
 * maps each target to a child node and hands it a callback that pushes, pops or replaces on this
 * same back stack. handleIntent does the same for shares, shortcuts and permalinks passed down
 * from the scope node, and View draws the stack and the permanent layer inside a provider of this
 * account's nicknames.
 */
package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.composable.PermanentChild
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.newRoot
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import dev.zacsweers.metro.Provider
import io.element.android.appnav.intent.ResolvedIntent
import io.element.android.appnav.loggedin.LoggedInNode
import io.element.android.appnav.loggedin.SendQueues
import io.element.android.appnav.room.RoomFlowNode
import io.element.android.appnav.room.Root
import io.element.android.appnav.room.joined.JoinedRoomLoadedFlowNode
import io.element.android.features.createroom.impl.DefaultCreateRoomEntryPoint
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.enterprise.impl.remoteconfig.DefaultCustomMapTilerConfigProvider
import io.element.android.features.ftue.impl.DefaultFtueEntryPoint
import io.element.android.features.ftue.impl.FtueFlowNode
import io.element.android.features.ftue.impl.sessionverification.FtueSessionVerificationFlowNode
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.features.home.impl.DefaultHomeEntryPoint
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.linknewdevice.impl.DefaultLinkNewDeviceEntryPoint
import io.element.android.features.location.impl.live.DefaultActiveLiveLocationShareManager
import io.element.android.features.networkmonitor.api.NetworkMonitor
import io.element.android.features.preferences.api.PreferencesEntryPoint
import io.element.android.features.preferences.impl.DefaultPreferencesEntryPoint
import io.element.android.features.preferences.impl.ServicesCallback
import io.element.android.features.preferences.impl.SettingsCallback
import io.element.android.libraries.teamchat.TeamChatAppShortcut
import io.element.android.libraries.matrix.api.verification.SessionVerifiedStatus
import io.element.android.features.securebackup.impl.DefaultSecureBackupEntryPoint
import io.element.android.features.share.api.ShareIntentData
import io.element.android.features.share.impl.DefaultShareEntryPoint
import io.element.android.features.share.impl.ShareNode
import io.element.android.features.startchat.impl.DefaultStartChatEntryPoint
import io.element.android.features.startchat.impl.StartChatFlowNode
import io.element.android.features.userprofile.impl.DefaultUserProfileEntryPoint
import io.element.android.features.userprofile.impl.UserProfileFlowNode
import io.element.android.features.verifysession.impl.incoming.IncomingVerificationNode
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.animation.rememberTeamChatBackstackSlider
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.permalink.PermalinkData
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.ui.teamchat.LocalTeamChatNicknames
import io.element.android.libraries.matrix.impl.media.MediaPreviewConfigMigration
import io.element.android.libraries.matrix.impl.sync.RustSyncService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import io.element.android.libraries.teamchat.DefaultTeamChatBackupHealthNavigation
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import io.element.android.libraries.teamchat.TeamChatAdminInviteAutoAccept
import io.element.android.libraries.teamchat.TeamChatChatDeletionClaims
import io.element.android.libraries.teamchat.TeamChatChatDeletionSyncWatcher
import io.element.android.libraries.teamchat.TeamChatChatSafety
import io.element.android.libraries.teamchat.TeamChatLastSeen
import io.element.android.libraries.teamchat.TeamChatNicknames
import io.element.android.libraries.teamchat.TeamChatTourDestination
import io.element.android.libraries.teamchat.TeamChatVerifiedContacts
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.libraries.teamchat.devices.TeamChatMyPhonesNavigation
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsSendMessageWatcher
import io.element.android.services.appnavstate.impl.DefaultAppNavigationStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The signed-in flow of one session: home, and what home opens over it (a chat, the settings, starting a chat,
 * the recovery set-up and key); the first run's remaining steps are shown before home once. Over them all,
 * [LoggedInNode] shows the sync state and asks to verify this device, which opens the verification flow.
 */
class LoggedInFlowNode internal constructor(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    homeEntryPoint: DefaultHomeEntryPoint,
    private val preferencesEntryPoint: DefaultPreferencesEntryPoint,
    private val startChatEntryPoint: DefaultStartChatEntryPoint,
    appNavigationStateService: DefaultAppNavigationStateService,
    private val secureBackupEntryPoint: DefaultSecureBackupEntryPoint,
    private val userProfileEntryPoint: DefaultUserProfileEntryPoint,
    private val ftueEntryPoint: DefaultFtueEntryPoint,
    linkNewDeviceEntryPoint: DefaultLinkNewDeviceEntryPoint,
    sessionCoroutineScope: CoroutineScope,
    private val ftueService: DefaultFtueService,
    private val shareEntryPoint: DefaultShareEntryPoint,
    private val matrixClient: RustMatrixClient,
    sendQueues: SendQueues,
    lastSeen: TeamChatLastSeen,
    mediaPreviewConfigMigration: MediaPreviewConfigMigration,
    sessionEnterpriseService: DefaultSessionEnterpriseService,
    networkMonitor: NetworkMonitor,
    notificationConversationService: DefaultNotificationConversationService,
    syncService: RustSyncService,
    enterpriseService: DefaultEnterpriseService,
    appPreferencesStore: DefaultAppPreferencesStore,
    featureFlagService: DefaultFeatureFlagService,
    buildMeta: BuildMeta,
    snackbarDispatcher: SnackbarDispatcher,
    analyticsService: AnalyticsService,
    sendMessageWatcher: NoopAnalyticsSendMessageWatcher,
    createRoomEntryPoint: DefaultCreateRoomEntryPoint,
    activeLiveLocationShareManager: DefaultActiveLiveLocationShareManager,
    customMapTilerConfigProvider: DefaultCustomMapTilerConfigProvider,
    verifiedContacts: TeamChatVerifiedContacts,
    private val nicknames: TeamChatNicknames,
    private val myPhonesNavigation: DefaultTeamChatMyPhonesNavigation,
    private val backupHealthNavigation: DefaultTeamChatBackupHealthNavigation,
    private val onboardingTour: DefaultTeamChatOnboardingTour,
    adminInviteAutoAccept: TeamChatAdminInviteAutoAccept,
    private val chatDeletionSyncWatcher: TeamChatChatDeletionSyncWatcher,
    introController: TeamChatIntroController,
    chatSafety: TeamChatChatSafety,
) : BaseFlowNode<LoggedInFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Home, savedStateMap = buildContext.savedStateMap),
    permanentNavModel = PermanentNavModel(savedStateMap = buildContext.savedStateMap, navTargets = setOf(NavTarget.LoggedInPermanent)),
    buildContext = buildContext,
    plugins = plugins,
) {
    // Every target is Parcelable so the back stack can save and restore it, and the data classes
    // compare by value, which the duplicate check for incoming verification requests in onBuilt
    // relies on.
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Home : NavTarget

        /** A room by its id or alias (the room flow resolves an alias), opened at [eventId], known to [serverNames]. */
        @Parcelize
        data class Room(val roomIdOrAlias: RoomIdOrAlias, val eventId: EventId? = null, val serverNames: List<String> = emptyList()) : NavTarget {
            /**
             * Wraps a plain room id, so callers holding only a RoomId open the room with no event
             * id and no server names.
             */
            constructor(roomId: RoomId) : this(RoomIdOrAlias.Id(roomId))
        }

        /**
         * initialTarget picks the settings screen shown first: Root from home, Tor from home,
         * MyPhones from a device notification, SecureNotes from a shortcut, or what tourTarget
         * maps the tour's pick to.
         */
        @Parcelize
        data class Settings(val initialTarget: PreferencesEntryPoint.InitialTarget) : NavTarget

        /**
         * Pushed from home and from the new chat shortcut; the chat it ends on replaces it on the
         * stack.
         */
        @Parcelize
        data object StartChat : NavTarget

        /**
         * initialTarget is SetUpRecovery or EnterRecoveryKey from home, and Root from a backup
         * notification or from the encryption row once this phone is verified.
         */
        @Parcelize
        data class SecureBackup(val initialTarget: DefaultSecureBackupEntryPoint.InitialTarget) : NavTarget

        /**
         * Is either the stack's only element or sits on top of it until FtueFlowNode's callback
         * removes it; onBuilt decides which, and the Ftue branch of resolve undoes it.
         */
        @Parcelize
        data object Ftue : NavTarget

        /** The layer over every signed-in screen: the sync state and the prompt to verify this device. */
        @Parcelize
        data object LoggedInPermanent : NavTarget

        /**
         * Pushed by the permanent layer or by the settings' encryption row while this phone is not
         * verified, and popped when its flow is done.
         */
        @Parcelize
        data object VerifySession : NavTarget

        /**
         * Reached only through a user permalink in handleIntent.
         */
        @Parcelize
        data class UserProfile(val userId: UserId) : NavTarget

        /**
         * Pushed for an incoming share and popped once the share is done, whichever rooms it was
         * sent to.
         */
        @Parcelize
        data class Share(val data: ShareIntentData) : NavTarget

        /** Another device asks this one to verify it. */
        @Parcelize
        data class IncomingVerificationRequest(val request: VerificationRequest.Incoming) : NavTarget
    }

    // Runs at construction, before onBuilt, and hands the auto-accept the session's coroutine
    // scope rather than this node's lifecycle scope.
    init {
        // The session's direct chat invites from the org's admin (a welcome message's chat) are accepted as they come.
        adminInviteAutoAccept.start(sessionCoroutineScope)
    }

    // Each launch below runs on the node's lifecycle scope, so the collectors are cancelled when
    // the node is destroyed and started again when a rebuilt node is built.
    override fun onBuilt() {
        super.onBuilt()
        // nextStep() suspends, so the check runs in its own coroutine; a null step means the first
        // run is over and home stays as it is.
        lifecycleScope.launch {
            // The first run stands in home's place until it is over: Back leaves the app, not the first run. A screen
            // already opened above home (a notification's room) stays: the first run goes on top of it then.
            if (ftueService.nextStep() != null) {
                // Size 1 means only home is on the stack, so newRoot puts the first run in its
                // place; with, say, Home then Room, push gives Home, Room, Ftue, which is the case
                // the first run's callback later tells apart by its STASHED elements.
                if (backstack.elements.value.size == 1) backstack.newRoot(NavTarget.Ftue) else backstack.push(NavTarget.Ftue)
            }
        }
        // A tap on a device or backup notification asks, through these holders, for its screen in this session.
        val sessionId = matrixClient.sessionId.value
        // Values that are not a Request, and requests from other sessions, are left in the holder
        // for the flow of the session they name.
        lifecycleScope.launch {
            myPhonesNavigation.openRequest.collect { request ->
                if (request is TeamChatMyPhonesNavigation.Request && request.sessionId == sessionId) {
                    // The request is cleared before the push so it is taken once: a collector
                    // started later, in this node or a rebuilt one, finds null and opens nothing.
                    myPhonesNavigation.mutableOpenRequest.value = null
                    // MyPhones opens over whatever is showing, so Back returns there.
                    backstack.push(NavTarget.Settings(io.element.android.features.preferences.api.MyPhones))
                }
            }
        }
        lifecycleScope.launch {
            // Only DidReceiveVerificationRequest acts; every other state of the verification flow
            // is skipped by return@collect, which ends this emission and not the collector.
            matrixClient.sessionVerificationService.verificationFlowState.collect { state ->
                if (state !is VerificationFlowState.DidReceiveVerificationRequest) return@collect
                // The target wraps the request itself, so two emissions of the same request give
                // equal targets.
                val target = NavTarget.IncomingVerificationRequest(state.request)
                // Rebuilt from its saved state, the flow already shows the request the service still holds.
                if (backstack.elements.value.none { it.key.navTarget == target }) backstack.push(target)
            }
        }
        // Same take-once pattern as the device requests, but this holder carries only the session
        // id of the notification that asks, and a match opens the secure backup's root.
        lifecycleScope.launch {
            backupHealthNavigation.openRequest.collect { requestedSessionId ->
                if (requestedSessionId == sessionId) {
                    backupHealthNavigation.mutableOpenRequest.value = null
                    backstack.push(NavTarget.SecureBackup(DefaultSecureBackupEntryPoint.InitialTarget.Root))
                }
            }
        }
        // A chat whose latest event, as sync shows it, is the message of its deletion for everyone is removed here too,
        // once at a time (the claim).
        lifecycleScope.launch {
            // Every emission of the room list is scanned whole, so one deleted chat can appear in
            // many passes; only a pass whose claim succeeds for this session id and room id hands
            // it to the watcher.
            matrixClient.roomListService.allRooms.summaries.collect { summaries ->
                summaries.forEach { summary ->
                    val event = summary.latestEvent?.takeIf { it.msgtype == "app.teamchat.chat_deleted" } ?: return@forEach
                    if (TeamChatChatDeletionClaims.claim(sessionId, summary.roomId.value)) {
                        // The candidate carries the room, the sender of the deletion message and
                        // its timestamp for the watcher to act on.
                        chatDeletionSyncWatcher.apply(TeamChatChatDeletionSyncWatcher.Candidate(summary.roomId, event.senderId, event.timestamp))
                    }
                }
            }
        }
    }

    // Called for each target that the back stack or the permanent nav model shows; each branch
    // builds a fresh callback object whose moves act on this flow's back stack.
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Home -> {
            // Every home action pushes over home, so Back from the opened screen comes back to
            // home.
            val callback = object : HomeFlowNode.Callback {
                override fun navigateToRoom(roomId: RoomId) = backstack.push(NavTarget.Room(roomId))
                override fun navigateToSettings() = backstack.push(NavTarget.Settings(io.element.android.features.preferences.api.Root))
                override fun navigateToCreateRoom() = backstack.push(NavTarget.StartChat)
                override fun navigateToSetUpRecovery() = backstack.push(NavTarget.SecureBackup(DefaultSecureBackupEntryPoint.InitialTarget.SetUpRecovery))
                override fun navigateToEnterRecoveryKey() =
                    backstack.push(NavTarget.SecureBackup(DefaultSecureBackupEntryPoint.InitialTarget.EnterRecoveryKey))
                override fun navigateToTorSettings() = backstack.push(NavTarget.Settings(io.element.android.features.preferences.api.Tor))
            }
            createNode<HomeFlowNode>(buildContext, listOf(callback))
        }
        is NavTarget.Room -> {
            // A room opened from inside a room comes over it.
            val joinedRoomCallback = object : JoinedRoomLoadedFlowNode.Callback {
                // Pushing rather than replacing keeps the first room under the linked one, so Back
                // returns to the room the link was tapped in.
                override fun navigateToRoom(roomId: RoomId, eventId: EventId?, serverNames: List<String>) =
                    backstack.push(NavTarget.Room(RoomIdOrAlias.Id(roomId), eventId, serverNames))
            }
            // The event id goes into the room flow's Root element as a String, or null when none
            // was asked for, and the server names help the room flow find the room.
            createNode<RoomFlowNode>(
                buildContext,
                listOf(RoomFlowNode.Inputs(navTarget.roomIdOrAlias, navTarget.serverNames, initialElement = Root(eventId = navTarget.eventId?.value)), joinedRoomCallback),
            )
        }
        is NavTarget.Settings -> {
            // A chat opened from the services, the admin tools or the push history comes over the settings.
            val servicesCallback = object : ServicesCallback, SettingsCallback {
                // Opens the chat over the settings, so Back returns to the settings screen the
                // chat was opened from.
                override fun openChat(roomId: RoomId, eventId: EventId?) = backstack.push(NavTarget.Room(RoomIdOrAlias.Id(roomId), eventId))

                // The encryption row verifies this phone while it is not verified, else opens the secure backup's encryption screen.
                override fun openVerification() = backstack.push(
                    if (matrixClient.sessionVerificationService.sessionVerifiedStatus.value == SessionVerifiedStatus.NotVerified) {
                        // Only NotVerified leads to verification; every other status goes to the
                        // secure backup's root.
                        NavTarget.VerifySession
                    } else {
                        NavTarget.SecureBackup(DefaultSecureBackupEntryPoint.InitialTarget.Root)
                    },
                )

                // Another account signs in over the signed-in app (the root's sign-in flow), which then shows the new account.
                override fun addAccount() {
                    // Walks up the parent chain from this node and calls the nearest RootFlowNode;
                    // if there is none, the call does nothing.
                    generateSequence(parent) { it.parent }.filterIsInstance<RootFlowNode>().firstOrNull()?.addAccount()
                }
            }
            // The one callback object serves as both the services and the settings callback of the
            // preferences flow.
            preferencesEntryPoint.createNode(this, buildContext, navTarget.initialTarget, servicesCallback)
        }
        NavTarget.StartChat -> {
            // replace swaps the top element, so with Home then StartChat the stack becomes Home
            // then Room, and Back from the chat goes to home, not back to the start chat flow.
            val callback = object : StartChatFlowNode.Callback {
                // The chat found or made takes the start chat flow's place.
                override fun onOpenRoom(roomId: RoomId) = backstack.replace(NavTarget.Room(roomId))
            }
            startChatEntryPoint.createNode(this, buildContext, callback)
        }
        is NavTarget.SecureBackup -> secureBackupEntryPoint.createNode(this, buildContext, navTarget.initialTarget)
        NavTarget.Ftue -> {
            // The first run's end puts home back, or the screen under it, and may then open the
            // tour's pick.
            val callback = object : FtueFlowNode.Callback {
                override fun onFtueFlowFinished() {
                    // Home comes back where the first run stood in its place; a screen under the first run (a notification's room) shows again.
                    if (backstack.elements.value.none { it.targetState == BackStack.State.STASHED }) backstack.newRoot(NavTarget.Home) else backstack.pop()
                    // The place picked at the end of the first run's tour opens once the first run is over.
                    val place = onboardingTour.mutableOpenAfterTour.getAndUpdate { null } as TeamChatTourDestination? ?: return
                    // tourTarget turns the pick into the settings' initial target, and settings
                    // opens over home or the screen the first run sat on.
                    backstack.push(NavTarget.Settings(preferencesEntryPoint.tourTarget(place)))
                }
            }
            ftueEntryPoint.createNode(this, buildContext, callback)
        }
        // Resolved for the permanent nav model, not the back stack, so this node stays attached
        // whatever the stack shows.
        NavTarget.LoggedInPermanent -> {
            val callback = object : LoggedInNode.Callback {
                override fun navigateToVerifySession() = backstack.push(NavTarget.VerifySession)
            }
            createNode<LoggedInNode>(buildContext, listOf(callback))
        }
        NavTarget.VerifySession -> {
            val callback = object : FtueSessionVerificationFlowNode.Callback {
                // Popping drops the verification flow and shows the screen that asked for it.
                override fun onDone() = backstack.pop()
            }
            createNode<FtueSessionVerificationFlowNode>(buildContext, listOf(callback))
        }
        is NavTarget.UserProfile -> {
            val callback = object : UserProfileFlowNode.Callback {
                // A room opened from a profile goes over the profile, so Back returns to it.
                override fun onOpenRoom(roomId: RoomId) = backstack.push(NavTarget.Room(roomId))
            }
            userProfileEntryPoint.createNode(this, buildContext, navTarget.userId, callback)
        }
        is NavTarget.Share -> {
            val callback = object : ShareNode.Callback {
                // The rooms shared to are ignored; pop returns to the screen under the share.
                override fun onDone(roomIds: List<RoomId>) = backstack.pop()
            }
            shareEntryPoint.createNode(this, buildContext, navTarget.data, callback)
        }
        is NavTarget.IncomingVerificationRequest -> {
            val callback = object : IncomingVerificationNode.Callback {
                override fun onDone() = backstack.pop()
            }
            // The request goes in through Inputs; the callback pops this target once the
            // verification ends.
            createNode<IncomingVerificationNode>(buildContext, listOf(IncomingVerificationNode.Inputs(navTarget.request), callback))
        }
    }

    /**
     * Opens what an intent asks for over the signed-in screens: a link's room (by id or alias) or user, a share, or the
     * screen a home screen shortcut names (starting a chat, the secure notes).
     */
    suspend fun handleIntent(resolved: ResolvedIntent) {
        // Shares and shortcuts return right after their push, so only permalinks reach the code
        // below; the push's Unit is this function's result.
        if (resolved is ResolvedIntent.IncomingShare) return backstack.push(NavTarget.Share(resolved.data))
        if (resolved is ResolvedIntent.Shortcut) {
            return backstack.push(
                when (resolved.target) {
                    // The when covers both shortcut targets, so each shortcut pushes exactly one
                    // screen.
                    TeamChatAppShortcut.Target.NEW_CHAT -> NavTarget.StartChat
                    TeamChatAppShortcut.Target.SECURE_NOTES -> NavTarget.Settings(io.element.android.features.preferences.api.SecureNotes)
                },
            )
        }
        // Any other resolved intent, or a permalink with no data, gives null here and ends the
        // call with no navigation.
        val link = (resolved as? ResolvedIntent.Permalink)?.permalinkData ?: return
        // A room link opens at its event with its via servers, a user link opens the profile, and
        // a fallback link changes nothing.
        when (link) {
            is PermalinkData.RoomLink -> backstack.push(NavTarget.Room(link.roomIdOrAlias, link.eventId, link.viaParameters))
            is PermalinkData.UserLink -> backstack.push(NavTarget.UserProfile(link.userId))
            is PermalinkData.FallbackLink -> Unit
        }
    }

    // The nicknames reach every screen drawn below, the permanent layer included.
    @Composable
    override fun View(modifier: Modifier) {
        // The signed-in screens show people by the nicknames this account gave them.
        CompositionLocalProvider(LocalTeamChatNicknames provides nicknames) {
            // The permanent layer is drawn after the back stack in the Box, so it is laid over it.
            Box(modifier) {
                // Wide windows show home beside the open chat (LoggedInAdaptiveLayout).
                LoggedInAdaptiveBackstackView(rememberTeamChatBackstackSlider())
                // The permanent child is drawn whatever target the back stack shows, so the sync
                // state and the verify prompt stay in view over every screen.
                PermanentChild(permanentNavModel = permanentNavModel, navTarget = NavTarget.LoggedInPermanent)
            }
        }
    }

    /** The graph's factory: the providers of the values the signed-in flow takes, by the names the node factory reads. */
    class MetroFactory(
        @JvmField val preferencesEntryPoint: Provider<*>,
        @JvmField val appNavigationStateService: Provider<*>,
        @JvmField val secureBackupEntryPoint: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
        @JvmField val ftueService: Provider<*>,
        @JvmField val matrixClient: Provider<*>,
        @JvmField val sendingQueue: Provider<*>,
        @JvmField val lastSeen: Provider<*>,
        @JvmField val mediaPreviewConfigMigration: Provider<*>,
        @JvmField val sessionEnterpriseService: Provider<*>,
        @JvmField val networkMonitor: Provider<*>,
        @JvmField val notificationConversationService: Provider<*>,
        @JvmField val syncService: Provider<*>,
        @JvmField val enterpriseService: Provider<*>,
        @JvmField val appPreferencesStore: Provider<*>,
        @JvmField val featureFlagService: Provider<*>,
        @JvmField val buildMeta: Provider<*>,
        @JvmField val snackbarDispatcher: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val createRoomEntryPoint: Provider<*>,
        @JvmField val activeLiveLocationShareManager: Provider<*>,
        @JvmField val customMapTilerConfigProvider: Provider<*>,
        @JvmField val teamChatVerifiedContacts: Provider<*>,
        @JvmField val teamChatNicknames: Provider<*>,
        @JvmField val teamChatMyPhonesNavigation: Provider<*>,
        @JvmField val teamChatBackupHealthNavigation: Provider<*>,
        @JvmField val teamChatOnboardingTour: Provider<*>,
        @JvmField val teamChatAdminInviteAutoAccept: Provider<*>,
        @JvmField val teamChatChatDeletionSyncWatcher: Provider<*>,
        @JvmField val teamChatIntroController: Provider<*>,
        @JvmField val teamChatChatSafety: Provider<*>,
    )
}
