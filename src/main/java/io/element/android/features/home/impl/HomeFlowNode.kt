package io.element.android.features.home.impl

import android.os.Parcelable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.singleTop

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import io.element.android.anvilannotations.ContributesNode
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.lockscreen.api.DeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BackstackWithOverlay
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.api.notifications.NotificationCleaner
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.services.appnavstate.api.AppNavigationStateService

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.parcelize.Parcelize

/**
 * A node that controls the different root screens of the app, the ones the user can reach from
 * the bottom tab bar.
 */
@ContributesNode(SessionScope::class)
class HomeFlowNode @AssistedInject constructor(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val matrixClient: RustMatrixClient,
    private val hiddenChats: DefaultTeamChatHiddenChats,
    private val notificationCleaner: NotificationCleaner,
    private val deviceUnlockEntryPoint: DefaultDeviceUnlockEntryPoint,
    private val appNavigationStateService: AppNavigationStateService,
) : BaseFlowNode<HomeFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = NavTarget.TabHome,
        savedStateMap = null,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object TabHome : NavTarget

        @Parcelize
        data object TabSettings : NavTarget

        @Parcelize
        data class TabNote(val noteId: String? = null) : NavTarget

        @Parcelize
        data object SecretNotesList : NavTarget

        @Parcelize
        data object CloudNotesList : NavTarget
    }

    @Parcelize
    enum class TabId : Parcelable {
        Home,
        Note,
        Secret,
        Settings,
    }

    /**
     * The gate is a shared object, not a per-node instance, so its state outlives this node.
     */
    private val notesTabGate: NotesTabGate = NotesTabGate

    /**
     * Cleans up the tab backstack when the notes tab is closed.
     */
    private val notesTabGateObserverCallback = object : NotesTabGate.NotesTabGateObserver {
        override fun onSecretFolderClosed() {
            // remove or truncate backstack
            backstack.singleTop(NavTarget.TabNote())
        }

        override fun onFolderSelectedChanged(isSecretFolder: Boolean) {
            val nav = backstack.elements.value
            // Folder changes are only applied while the plain notes tab is on top. If a folder
            // list is already showing, a later folder change leaves the backstack as it is.
            if (nav.lastOrNull()?.key?.navTarget !is NavTarget.TabNote) {
                return
            }

            val top = if (isSecretFolder) NavTarget.SecretNotesList else NavTarget.CloudNotesList
            backstack.singleTop(top)
        }
    }

    override fun onBuilt() {
        super.onBuilt()

        // The observer is registered once the node is built and removed in onDestroy, so the
        // shared gate stops calling back into a destroyed node.
        notesTabGate.addObserver(notesTabGateObserverCallback)
        // Both flows are collected in lifecycleScope, so they stop with the node's lifecycle.
        observeSecretFolder()
    }

    override fun onDestroy() {
        super.onDestroy()

        notesTabGate.removeObserver(notesTabGateObserverCallback)
    }

    /**
     * Hides the room in the secret folder once the user has unlocked the device.
     */
    fun moveToSecretFolder(roomId: RoomId) {
        val callback = object : DeviceUnlockEntryPoint.Callback {
            override fun onUnlock() {
                // The hidden set is updated for the session of this client only, and the
                // notifications for the same session and room are cleared right after.
                hiddenChats.update(matrixClient.sessionId) { hiddenRoomIds -> hiddenRoomIds + roomId }
                notificationCleaner.clearMessagesForRoom(matrixClient.sessionId, roomId)
            }

            override fun onCancel() = Unit
        }
        // This only registers the callback. The room is hidden and its notifications cleared
        // later, when the unlock succeeds. A cancel changes nothing.
        deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback(callback)
    }

    private fun observeSecretFolder() {
        // Leaving the unlocked state closes the secret folder.
        notesTabGate.isUnlocked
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
            .filter { userId -> userId != null }
            .onEach {
                // The request is consumed before the unlock callback is registered, so it is used
                // up even if the user then cancels the unlock.
                hiddenChats.consumeOpenFolderRequest(matrixClient.sessionId)
                deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback(
                    object : DeviceUnlockEntryPoint.Callback {
                        // A successful unlock puts the secret notes list on top of the backstack.
                        // Cancelling leaves the backstack unchanged.
                        override fun onUnlock() = openSecureNotesFolder()

                        override fun onCancel() = Unit
                    }
                )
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

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        return when (navTarget) {
            NavTarget.TabHome -> createNode<LoggedInFlowNode>(buildContext)
            NavTarget.TabSettings -> createNode<PreferencesEntryPointNode>(buildContext)
            is NavTarget.TabNote -> createNode<NotesEntryPointNode>(
                buildContext,
                listOf(NotesEntryPointNode.Inputs(startNoteId = navTarget.noteId, isSecretFolder = false)),
            )
            // The secret list never carries a start note; only TabNote can pass a noteId.
            NavTarget.SecretNotesList -> createNode<NotesEntryPointNode>(
                buildContext,
                listOf(NotesEntryPointNode.Inputs(startNoteId = null, isSecretFolder = true)),
            )
            NavTarget.CloudNotesList -> createNode<NotesEntryPointNode>(
                buildContext,
                listOf(NotesEntryPointNode.Inputs(startNoteId = null, isSecretFolder = false)),
            )
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        val backstackState by backstack.elements.collectAsState()
        // An empty backstack gives null, which is then treated as the Home tab.
        val topNavTarget = backstackState.lastOrNull()?.key?.navTarget
        // All three notes targets count as the notes tab, both for the gate and for tab selection.
        val inNotesTab = topNavTarget is NavTarget.TabNote ||
            topNavTarget is NavTarget.SecretNotesList ||
            topNavTarget is NavTarget.CloudNotesList
        val activeTab = when (topNavTarget) {
            NavTarget.TabHome -> TabId.Home
            NavTarget.TabSettings -> TabId.Settings
            is NavTarget.TabNote,
            NavTarget.SecretNotesList,
            NavTarget.CloudNotesList,
            -> TabId.Note
            null -> TabId.Home
        }
        // These indices follow the order of the NavigationBarItems below: Home, Note, Secret,
        // Settings.
        val activeIndex = when (activeTab) {
            TabId.Home -> 0
            TabId.Note -> 1
            TabId.Secret -> 2
            TabId.Settings -> 3
        }

        // The effect is keyed on both values, so the gate is written only when one of them
        // changes, not on every recomposition.
        LaunchedEffect(inNotesTab, activeTab) {
            notesTabGate.inNotesTab = inNotesTab
            notesTabGate.isSecretFolder = activeTab == TabId.Secret
        }

        Column(
            modifier = modifier.fillMaxSize(),
        ) {
            // weight(1f) lets the backstack fill the space left over, so the divider and the
            // navigation bar keep their own height at the bottom.
            BackstackWithOverlay(
                modifier = Modifier.weight(1f),
                onDismiss = { null },
            ) {
                BackstackView()
            }

            HorizontalDivider()

            NavigationBar {
                NavigationBarItem(
                    selected = activeIndex == 0,
                    onClick = {
                        appNavigationStateService.onNavigateToRoot(id)
                    },
                    icon = { Icon(imageVector = CompoundIcons.Home(), contentDescription = null) },
                )
                NavigationBarItem(
                    selected = activeIndex == 1,
                    onClick = {
                        appNavigationStateService.onNavigateToRoot(id)
                    },
                    icon = { Icon(imageVector = CompoundIcons.Edit(), contentDescription = null) },
                )
                NavigationBarItem(
                    selected = activeIndex == 2,
                    onClick = {
                        appNavigationStateService.onNavigateToRoot(id)
                    },
                    icon = { Icon(imageVector = CompoundIcons.Visibility(), contentDescription = null) },
                )
                NavigationBarItem(
                    selected = activeIndex == 3,
                    onClick = {
                        appNavigationStateService.onNavigateToRoot(id)
                        launchSettings()
                    },
                    icon = { Icon(imageVector = CompoundIcons.User(), contentDescription = null) },
                )
            }
        }
    }

    private fun launchSettings() {
        appNavigationStateService.onNavigateToRoot(id)
        // singleTop puts the settings target on top of the backstack using the same singleTop
        // operation as the notes targets.
        backstack.singleTop(NavTarget.TabSettings)
    }
}
