package io.element.android.features.home.impl

import android.os.Parcelable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import com.bumble.appyx.navmodel.backstack.operation.singleTop
import dev.zacsweers.metro.Provider
import io.element.android.features.home.impl.connection.TeamChatConnectionWarningsState
import io.element.android.features.home.impl.connection.TeamChatConnectionWarningsView
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderPresenter
import io.element.android.features.home.impl.secretfolder.TeamChatSecretFolderView
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.impl.acceptdecline.DefaultAcceptDeclineInviteView
import io.element.android.features.invite.impl.declineandblock.DeclineAndBlockNode
import io.element.android.features.invite.impl.declineandblock.DefaultDeclineAndBlockEntryPoint
import io.element.android.features.leaveroom.impl.InternalLeaveRoomRenderer
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.logout.impl.direct.DefaultDirectLogoutView
import io.element.android.features.reportroom.impl.DefaultReportRoomEntryPoint
import io.element.android.features.rolesandpermissions.impl.roles.DefaultChangeRoomMemberRolesEntyPoint
import io.element.android.features.call.impl.calls.TeamChatCallsNode
import io.element.android.features.teamchatnotes.impl.DefaultTeamChatNotesEntryPoint
import io.element.android.features.teamchatnotes.impl.TeamChatNotesFlowNode
import io.element.android.features.teamchatnotes.impl.list.DefaultTeamChatNotesTabView
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BackstackWithOverlay
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.deeplink.impl.usecase.DefaultInviteFriendsUseCase
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.DefaultNotificationDrawerManager
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps
import io.element.android.services.analytics.api.AnalyticsService
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.parcelize.Parcelize

/**
 * A node that controls the different root screens of the app, the ones the user can reach from
 * the bottom tab bar.
 */
class HomeFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val matrixClient: RustMatrixClient,
    private val presenter: HomePresenter,
    inviteFriendsUseCase: DefaultInviteFriendsUseCase,
    val analyticsService: AnalyticsService,
    private val acceptDeclineInviteView: DefaultAcceptDeclineInviteView,
    val directLogoutView: DefaultDirectLogoutView,
    private val reportRoomEntryPoint: DefaultReportRoomEntryPoint,
    private val declineInviteAndBlockUserEntryPoint: DefaultDeclineAndBlockEntryPoint,
    private val changeRoomMemberRolesEntryPoint: DefaultChangeRoomMemberRolesEntyPoint,
    private val leaveRoomRenderer: InternalLeaveRoomRenderer,
    private val sessionCoroutineScope: CoroutineScope,
    private val deviceUnlockEntryPoint: DefaultDeviceUnlockEntryPoint,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    val secretFolderPresenter: TeamChatSecretFolderPresenter,
    private val notesEntryPoint: DefaultTeamChatNotesEntryPoint,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    private val notificationCleaner: DefaultNotificationDrawerManager,
    val connectionWarningsPresenter: Presenter<TeamChatConnectionWarningsState>,
    private val notesTabGate: TeamChatNotesTabGate,
    val notesTabView: DefaultTeamChatNotesTabView,
    val workApps: TeamChatWorkApps,
) : BaseFlowNode<HomeFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = NavTarget.TabHome,
        savedStateMap = null,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /** Where home leads out of itself: the signed-in flow (LoggedInFlowNode) takes these. */
    interface Callback : Plugin {
        fun navigateToRoom(roomId: RoomId)
        fun navigateToSettings()
        fun navigateToCreateRoom()
        fun navigateToSetUpRecovery()
        fun navigateToEnterRecoveryKey()
        fun navigateToTorSettings()
    }

    val callback: Callback = plugins<Callback>().first()

    /** The home screen's latest state, which the view presents; null until it is first drawn. */
    val stateFlow = MutableStateFlow<HomeState?>(null)

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object TabHome : NavTarget

        @Parcelize
        data object TabSettings : NavTarget

        @Parcelize
        data class TabNote(val noteId: String? = null) : NavTarget

        /** A fresh note in the notes flow's editor. */
        @Parcelize
        data object NewNote : NavTarget

        /** The calls tab's list of calls, over home; its back returns to the chats. */
        @Parcelize
        data object Calls : NavTarget

        @Parcelize
        data object SecretNotesList : NavTarget

        /** The secret folder: its chats, its secret notes and its row's secret word (the first commit's renderer, case 0). */
        @Parcelize
        data object SecretFolder : NavTarget

        /** The device unlock that moving a chat into the secret folder, or opening it, waits for. */
        @Parcelize
        data object Unlock : NavTarget

        @Parcelize
        data object CloudNotesList : NavTarget

        @Parcelize
        data class ReportRoom(val roomId: RoomId) : NavTarget

        @Parcelize
        data class DeclineInviteAndBlockUser(val roomId: RoomId, val roomName: String, val isDm: Boolean) : NavTarget
    }

    @Parcelize
    enum class TabId : Parcelable {
        Home,
        Note,
        Secret,
        Settings,
    }

    override fun onBuilt() {
        super.onBuilt()

        // Both flows are collected in lifecycleScope, so they stop with the node's lifecycle.
        observeSecretFolder()
    }

    /**
     * Hides the room in the secret folder once the user has unlocked the device.
     */
    fun moveToSecretFolder(roomId: RoomId) {
        val callback = object : DeviceUnlockEntryPoint.Callback {
            override fun onUnlock() {
                // The hidden set is updated for the session of this client only, and the
                // notifications for the same session and room are cleared right after.
                hiddenChats.update(matrixClient.sessionId) { folder -> folder.copy(roomIds = folder.roomIds + roomId) }
                notificationCleaner.clearMessagesForRoom(matrixClient.sessionId, roomId)
                backstack.pop()
            }

            override fun onCancel() {
                backstack.pop()
            }
        }
        // This only registers the callback. The room is hidden and its notifications cleared
        // later, when the unlock succeeds. A cancel changes nothing.
        deviceUnlockEntryPoint.deviceUnlockCallbackHolder.deviceUnlockCallback.value = callback
        // The unlock screen asks for the app's PIN (none set: it unlocks at once) and then closes.
        backstack.push(NavTarget.Unlock)
    }

    private fun observeSecretFolder() {
        // Leaving the unlocked state closes the secret folder.
        notesTabGate.isUnlocked
            // The gate starts locked: only a later change to locked closes the folder.
            .drop(1)
            .filter { isUnlocked -> !isUnlocked }
            .onEach {
                closeSecretFolder()
                // Only false values get past the filter, so this writes false again after the
                // backstack has been reset to the notes tab.
                notesTabGate.mutableIsUnlocked.value = false
            }
            .launchIn(lifecycleScope)

        // A request to open the secret folder of this session asks for a device unlock first.
        hiddenChats.openFolderRequest
            .filter { userId -> userId == matrixClient.sessionId }
            .onEach {
                // The request is consumed before the unlock callback is registered, so it is used
                // up even if the user then cancels the unlock.
                hiddenChats.consumeOpenFolderRequest(matrixClient.sessionId)
                deviceUnlockEntryPoint.deviceUnlockCallbackHolder.deviceUnlockCallback.value = (
                    object : DeviceUnlockEntryPoint.Callback {
                        // A successful unlock puts the secret notes list on top of the backstack.
                        // Cancelling closes the unlock screen.
                        override fun onUnlock() {
                            backstack.pop()
                            openSecureNotesFolder()
                        }

                        override fun onCancel() = backstack.pop()
                    }
                )
                backstack.push(NavTarget.Unlock)
            }
            .launchIn(lifecycleScope)
    }

    private fun closeSecretFolder() {
        // singleTop with a TabNote that has a null noteId opens the notes tab without a starting
        // note.
        backstack.singleTop(NavTarget.TabNote())
    }

    private fun openSecureNotesFolder() {
        backstack.singleTop(NavTarget.SecretNotesList)
    }

    /** Opens the secret folder (home's folder row, or its secret word typed in the search) once the user has unlocked the device. */
    fun openSecretFolder() {
        deviceUnlockEntryPoint.deviceUnlockCallbackHolder.deviceUnlockCallback.value = object : DeviceUnlockEntryPoint.Callback {
            override fun onUnlock() = backstack.replace(NavTarget.SecretFolder)

            override fun onCancel() = backstack.pop()
        }
        backstack.push(NavTarget.Unlock)
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        return when (navTarget) {
            NavTarget.TabHome -> node(buildContext) { modifier -> HomeScreen(modifier) }
            // Settings belong to the signed-in flow, which shows them over home.
            NavTarget.TabSettings -> node(buildContext) { callback.navigateToSettings() }
            // The notes tab itself lists the notes; a note opens in the notes flow.
            is NavTarget.TabNote -> if (navTarget.noteId == null) {
                node(buildContext) { modifier -> notesTabView.Render(modifier, ::openNewNote, { openTabNote(it) }) }
            } else {
                notesEntryPoint.createNode(this, buildContext, TeamChatNotesFlowNode.Inputs(false, navTarget.noteId, false, false))
            }
            NavTarget.NewNote -> notesEntryPoint.createNode(this, buildContext, TeamChatNotesFlowNode.Inputs(false, null, true, false))
            NavTarget.Calls -> createNode<TeamChatCallsNode>(buildContext)
            // The secret list never carries a start note; only TabNote can pass a noteId. The folder is unlocked before it opens.
            NavTarget.SecretNotesList -> notesEntryPoint.createNode(this, buildContext, TeamChatNotesFlowNode.Inputs(false, null, false, true))
            NavTarget.CloudNotesList -> notesEntryPoint.createNode(this, buildContext, TeamChatNotesFlowNode.Inputs(false, null, false, false))
            // The first commit's renderer, case 0: the folder over its presenter; back pops it, a chat opens.
            NavTarget.SecretFolder -> node(buildContext) { modifier ->
                TeamChatSecretFolderView(
                    state = secretFolderPresenter.present(),
                    onBack = HomeFlowNodeClickHandler(this, 4),
                    onChatClick = { chat -> callback.navigateToRoom(chat.roomId) },
                    onOpenSecureNotes = ::openSecureNotesFolder,
                    modifier = modifier,
                )
            }
            NavTarget.Unlock -> deviceUnlockEntryPoint.createNode(this, buildContext)
            is NavTarget.ReportRoom -> reportRoomEntryPoint.createNode(this, buildContext, navTarget.roomId)
            is NavTarget.DeclineInviteAndBlockUser -> declineInviteAndBlockUserEntryPoint.createNode(
                this,
                buildContext,
                InviteData(navTarget.roomId, navTarget.roomName, navTarget.isDm),
                object : DeclineAndBlockNode.Callback {
                    override fun onInviteDeclined() = backstack.pop()
                },
            )
        }
    }

    /** The home screen (its tabs, the room list and its banners), with where each of its actions leads. */
    @Composable
    private fun HomeScreen(modifier: Modifier) {
        val homeState = presenter.present()
        SideEffect { stateFlow.value = homeState }
        HomeView(
            // The calls list is a screen of its own: its tab opens it over home, which is back on its chats after it.
            homeState = homeState.copy(
                eventSink = { event ->
                    if (event is HomeEvent.SelectHomeNavigationBarItem && event.item == HomeNavigationBarItem.Calls) {
                        homeState.eventSink(HomeEvent.SelectHomeNavigationBarItem(HomeNavigationBarItem.Chats))
                        backstack.push(NavTarget.Calls)
                    } else {
                        homeState.eventSink(event)
                    }
                },
            ),
            onRoomClick = { room, _ -> callback.navigateToRoom(room.roomId) },
            onSettingsClick = callback::navigateToSettings,
            onSetUpRecoveryClick = callback::navigateToSetUpRecovery,
            onConfirmRecoveryKeyClick = callback::navigateToEnterRecoveryKey,
            onCreateRoomClick = callback::navigateToCreateRoom,
            onHomeViewAction = {},
            onRoomSettingsClick = {},
            onActivityAction = {},
            onReportRoomClick = {},
            onDeclineInviteAndBlockUser = { (it as? RoomListRoomSummary)?.let(::navigateToDeclineInviteAndBlockUser) },
            navigationContent = {},
            modifier = modifier,
            stateContent = {},
            onOpenSecretFolder = ::openSecretFolder,
            onMoveToSecretFolder = { roomId -> roomId?.let { moveToSecretFolder(RoomId(it)) } },
            onTorSettingsClick = callback::navigateToTorSettings,
            onOpenNotesTab = { openTabNote(null) },
            onNodeAction = {},
        ) { padding ->
            notesTabView.Render(Modifier.padding(padding), ::openNewNote, { openTabNote(it) })
        }
        // The first commit's home content draws its connection warning after home's, over its foot.
        TeamChatConnectionWarningsView(connectionWarningsPresenter.present())
        // A row's delete asks to leave its room: the confirmation, progress and error dialogs.
        leaveRoomRenderer.Render(homeState.roomListState.leaveRoomState)
    }

    /** The notes tab's "new note": the notes flow opens on a fresh note (the tab itself would only show the list again). */
    fun openNewNote() {
        backstack.push(NavTarget.NewNote)
    }

    /** Opens the notes tab, on [noteId] when one is given. */
    fun openTabNote(noteId: String?) {
        backstack.singleTop(NavTarget.TabNote(noteId))
    }

    fun navigateToReportRoom(roomId: RoomId) {
        backstack.push(NavTarget.ReportRoom(roomId))
    }

    fun navigateToDeclineInviteAndBlockUser(roomSummary: RoomListRoomSummary) {
        backstack.push(NavTarget.DeclineInviteAndBlockUser(roomSummary.roomId, roomSummary.name.orEmpty(), roomSummary.isDm))
    }

    @Composable
    override fun View(modifier: Modifier) {
        // The tabs and their bar are home's own (HomeView); this node shows its back stack over them.
        BackstackWithOverlay(
            modifier = modifier,
            onDismiss = { null },
        ) {
            BackstackView()
        }
    }

    /** Metro's factory of the node, its fields in the graph's order. */
    class MetroFactory(
        @JvmField val matrixClient: Provider<*>,
        @JvmField val presenter: Provider<*>,
        @JvmField val inviteFriendsUseCase: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val acceptDeclineInviteView: Provider<*>,
        @JvmField val directLogoutView: Provider<*>,
        @JvmField val reportRoomEntryPoint: Provider<*>,
        @JvmField val declineInviteAndBlockUserEntryPoint: Provider<*>,
        @JvmField val changeRoomMemberRolesEntryPoint: Provider<*>,
        @JvmField val leaveRoomRenderer: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
        @JvmField val deviceUnlockEntryPoint: Provider<*>,
        @JvmField val hiddenChats: Provider<*>,
        @JvmField val secretFolderPresenter: Provider<*>,
        @JvmField val notesEntryPoint: Provider<*>,
        @JvmField val appForegroundStateService: Provider<*>,
        @JvmField val notificationCleaner: Provider<*>,
        @JvmField val connectionWarningsPresenter: Provider<*>,
        @JvmField val notesTabGate: Provider<*>,
        @JvmField val notesTabView: Provider<*>,
        @JvmField val workApps: Provider<*>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun create(buildContext: BuildContext, plugins: List<Plugin>): HomeFlowNode = HomeFlowNode(
            buildContext,
            plugins,
            matrixClient.invoke() as RustMatrixClient,
            presenter.invoke() as HomePresenter,
            inviteFriendsUseCase.invoke() as DefaultInviteFriendsUseCase,
            analyticsService.invoke() as AnalyticsService,
            acceptDeclineInviteView.invoke() as DefaultAcceptDeclineInviteView,
            directLogoutView.invoke() as DefaultDirectLogoutView,
            reportRoomEntryPoint.invoke() as DefaultReportRoomEntryPoint,
            declineInviteAndBlockUserEntryPoint.invoke() as DefaultDeclineAndBlockEntryPoint,
            changeRoomMemberRolesEntryPoint.invoke() as DefaultChangeRoomMemberRolesEntyPoint,
            leaveRoomRenderer.invoke() as InternalLeaveRoomRenderer,
            sessionCoroutineScope.invoke() as CoroutineScope,
            deviceUnlockEntryPoint.invoke() as DefaultDeviceUnlockEntryPoint,
            hiddenChats.invoke() as DefaultTeamChatHiddenChats,
            secretFolderPresenter.invoke() as TeamChatSecretFolderPresenter,
            notesEntryPoint.invoke() as DefaultTeamChatNotesEntryPoint,
            appForegroundStateService.invoke() as DefaultAppForegroundStateService,
            notificationCleaner.invoke() as DefaultNotificationDrawerManager,
            connectionWarningsPresenter.invoke() as Presenter<TeamChatConnectionWarningsState>,
            notesTabGate.invoke() as TeamChatNotesTabGate,
            notesTabView.invoke() as DefaultTeamChatNotesTabView,
            workApps.invoke() as TeamChatWorkApps,
        )
    }
}
