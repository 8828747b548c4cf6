/*
 * Hosts the notes feature as an Appyx flow: a backstack moves between the notes list, a note's
 * edit screen and a room picker for sharing, while a lock-screen child sits in a permanent model
 * beside it. The plugins' Inputs pick the first screen and whether a PIN is asked. isUnlocked is
 * set true by the device unlock callback and false whenever the app leaves the foreground, and it
 * decides whether the backstack or a locked placeholder is drawn; a travel-mode state can replace
 * both. Sharing is a chain written into the single shareUi flow: the edit screen pushes the
 * picker, the picked rooms are resolved to recipients, then permission and identity sheets lead to
 * a sharing call whose outcome becomes a message on the edit screen.
 */
package io.element.android.features.teamchatnotes.impl

import android.os.Parcelable
import android.view.WindowManager
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.coroutineScope
import app.teamchat.android.R
import com.bumble.appyx.core.composable.PermanentChild
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditPresenter
import io.element.android.features.teamchatnotes.impl.list.TeamChatNoteUndoOffers
import io.element.android.features.teamchatnotes.impl.list.TeamChatNotesListPresenter
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteShareUi
import io.element.android.features.teamchatnotes.impl.shared.TeamChatNoteSharing
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.animation.rememberTeamChatBackstackSlider
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.teamChatScreenBackground
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.roomselect.api.RoomSelectEntryPoint
import io.element.android.libraries.roomselect.api.RoomSelectMode
import io.element.android.libraries.roomselect.impl.DefaultRoomSelectEntryPoint
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.libraries.teamchat.TeamChatNicknameRules
import io.element.android.libraries.teamchat.TeamChatNicknames
import io.element.android.libraries.teamchat.TeamChatTravelState
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.parcelize.Parcelize
import java.util.concurrent.atomic.AtomicReference

/**
 * Built by MetroFactory with the assisted build context, plugins and session id. The backstack and
 * the permanent model both read the same savedStateMap from the build context.
 */
class TeamChatNotesFlowNode @AssistedInject constructor(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val listPresenter: TeamChatNotesListPresenter,
    private val editPresenterFactory: TeamChatNoteEditPresenter.Factory,
    private val deviceUnlockEntryPoint: DefaultDeviceUnlockEntryPoint,
    private val appForegroundStateService: DefaultAppForegroundStateService,
    private val roomSelectEntryPoint: DefaultRoomSelectEntryPoint,
    private val sharing: TeamChatNoteSharing,
    private val nicknames: TeamChatNicknames,
    private val undoOffers: TeamChatNoteUndoOffers,
    private val travelMode: DefaultTeamChatTravelMode,
    /** The owning session id. */
    @Assisted private val sessionId: String,
) : BaseFlowNode<TeamChatNotesFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = plugins.startTarget(),
        savedStateMap = buildContext.savedStateMap,
    ),
    permanentNavModel = PermanentNavModel(
        savedStateMap = buildContext.savedStateMap,
        navTargets = setOf(NavTarget.LockScreen),
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /** Whether the device unlock screen is shown before the notes. */
    private val askPinFirst = inputs<Inputs>().askPinFirst

    /** Whether notes are shared from inside the secret folder. */
    private val insideSecretFolder = inputs<Inputs>().insideSecretFolder

    /** Starts locked only when the PIN is asked first. */
    private val isUnlocked = MutableStateFlow(!askPinFirst)

    /**
     * Sheet and message state shared by every edit node and by the sharing coroutines below. Each
     * share step writes it and the edit screen collects it, so a result set after the picker has
     * popped shows on the edit screen underneath. Idle is what dismissing writes back.
     */
    private val shareUi = MutableStateFlow<TeamChatNoteShareUi>(TeamChatNoteShareUi.Idle)

    /**
     * Parcelable so the backstack can be saved and restored. List, Edit and SharePicker travel on
     * the backstack, while LockScreen lives only in the permanent model.
     */
    sealed interface NavTarget : Parcelable {
        /** The list. */
        @Parcelize
        data object List : NavTarget

        /** The edit screen. `null` makes a fresh note. */
        @Parcelize
        data class Edit(val noteId: String?) : NavTarget

        /** The share room picker, with the note to share. */
        @Parcelize
        data class SharePicker(val noteId: String) : NavTarget

        /**
         * The device unlock screen. Always in [permanentNavModel] (never in [backstack]),
         * rendered only when the PIN is asked first.
         */
        @Parcelize
        data object LockScreen : NavTarget
    }

    /**
     * Read from the node's plugins in two places: by startTarget to choose the first backstack
     * element, and by the field initialisers above for the lock and share-mode flags.
     */
    data class Inputs(
        /** Show the device unlock screen before the notes. */
        val askPinFirst: Boolean,
        /** Open an existing note's edit screen first. */
        val startNoteId: String?,
        /** Start on a fresh edit screen instead of the list. */
        val startNewNote: Boolean,
        /** Share from inside the secret folder. */
        val insideSecretFolder: Boolean,
    ) : NodeInputs

    /**
     * Draws one of three things, in order of priority: the off-phone screen when travel mode hides
     * notes, the animated backstack when unlocked, and otherwise the lock placeholder. The lock
     * screen child is composed after whichever branch is chosen, regardless of that choice.
     */
    @Composable
    override fun View(modifier: Modifier) {
        // Secure the window while the notes are shown.
        val activity = LocalActivity.current
        // Keyed on the activity, so a new activity gets the flag and the old one's flag is cleared
        // on dispose. A null activity turns both steps into no-ops.
        DisposableEffect(activity) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            onDispose {
                activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            }
        }
        val unlocked by isUnlocked.collectAsState()
        // remember keeps one mapped flow across recompositions, so collection is not restarted on
        // each recomposition. The initial value read from travelMode.state makes the first frame
        // match the current travel state rather than a default.
        val hidesNotes by remember {
            @Suppress("UNCHECKED_CAST")
            (travelMode.stateFlow(SessionId(sessionId)) as Flow<TeamChatTravelState>)
                .map { it.hidesNotes }
                .distinctUntilChanged()
        }.collectAsState(travelMode.state(SessionId(sessionId)).hidesNotes)
        // Travel mode can hide the notes entirely.
        if (hidesNotes) {
            TeamChatNotesOffPhone(modifier)
        } else if (unlocked) {
            // The slider transition is remembered and handed to BackstackView, which renders the
            // backstack's active element.
            val slider = rememberTeamChatBackstackSlider<NavTarget>()
            BackstackView(modifier = modifier, transitionHandler = slider)
        } else {
            // Locked: a neutral placeholder until the device unlock succeeds.
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .background(ElementTheme.colors.teamChatScreenBackground),
                contentAlignment = Alignment.Center,
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.ic_compound_lock_solid),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp),
                        tint = ElementTheme.colors.iconTertiary,
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.teamchat_notes_locked),
                        color = ElementTheme.colors.textSecondary,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
            }
        }
        // The lock screen child exists in the tree only when askPinFirst is set; otherwise
        // LockScreen stays in the permanent model but is never rendered here.
        if (askPinFirst) {
            PermanentChild(
                permanentNavModel = permanentNavModel,
                navTarget = NavTarget.LockScreen,
            )
        }
    }

    /** Comma-separated display names of the recipients. */
    private fun names(recipients: List<TeamChatNoteSharing.Recipient>): String = recipients.joinToString(", ") { recipient ->
        TeamChatNicknameRules.displayName_L09xLRg(
            recipient.userId,
            nicknames.nicknameOf(UserId(recipient.userId)),
            recipient.displayName,
        )
    }

    /**
     * Registers the unlock callback and starts the relock collector in the node lifecycle's
     * coroutine scope, so the collector stops when that scope is cancelled on destroy.
     */
    override fun onBuilt() {
        super.onBuilt()
        // Without askPinFirst, isUnlocked already starts true, so no callback is needed.
        if (askPinFirst) {
            // Unlock the notes once the device unlock succeeds.
            deviceUnlockEntryPoint.deviceUnlockCallbackHolder.setCallback { isUnlocked.value = true }
        }
        // The collector suspends for the life of the scope, so it runs in its own coroutine and
        // onBuilt returns at once.
        lifecycle.coroutineScope.launch {
            relockWhenBackgrounded()
        }
    }

    /**
     * Builds the child node for a target, whether it comes from the backstack or from the
     * permanent model.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // The list pushes Edit targets onto this node's backstack, where a null id asks the editor
        // for a fresh note. Going back from the list calls navigateUp rather than popping.
        NavTarget.List -> node(buildContext) { _ ->
            TeamChatNotesListContent(
                presenter = listPresenter,
                onBack = { navigateUp() },
                onOpenNote = { noteId -> backstack.push(NavTarget.Edit(noteId)) },
                onNewNote = { backstack.push(NavTarget.Edit(null)) },
                undoOffers = undoOffers,
            )
        }
        // The node outlives its view while the share picker is over it: a new note keeps the id its editor gave
        // it, so the editor comes back on that note, not on another new one.
        is NavTarget.Edit -> AtomicReference(navTarget.noteId).let { noteId -> node(buildContext) { _ ->
            val presenter = remember { editPresenterFactory.create(noteId.get()) }
            // present() yields the editor's state. Its isDone, deletedNote, tooLongToShare, noteId
            // and sharedWithPeople values drive the effects and callbacks below.
            val state = presenter.present()
            val share by shareUi.collectAsState()
            // Runs whenever isDone changes, but only the true case acts, so a first composition
            // with false does nothing.
            LaunchedEffect(state.isDone) {
                if (state.isDone) {
                    // A deleted note is handed to undoOffers before leaving; the same undoOffers
                    // is given to the list screen.
                    state.deletedNote?.let { undoOffers.offer(it) }
                    // With more than one element, for example [List, Edit], popping returns to the
                    // list. When Edit is the only element, as when startTarget opened it directly,
                    // there is nothing below it, so the whole flow navigates up instead.
                    if (backstack.elements.value.size > 1) {
                        backstack.pop()
                    } else {
                        navigateUp()
                    }
                }
            }
            // Keyed on the flag, so the TooLong message is set once each time the flag turns true,
            // not on every recomposition. It overwrites whatever sheet shareUi held.
            LaunchedEffect(state.tooLongToShare) {
                if (state.tooLongToShare) {
                    shareUi.value = TeamChatNoteShareUi.Message(TeamChatNoteShareUi.Kind.TooLong)
                }
            }
            // Each sharing action launches in the node's lifecycle scope rather than the
            // composition, so it keeps running after the picker or a sheet leaves composition. Its
            // results come back through shareUi.
            TeamChatNoteEditContent(
                state = state,
                shareUi = share,
                onShare = {
                    noteId.set(state.noteId)
                    backstack.push(NavTarget.SharePicker(state.noteId))
                },
                onStopSharing = { lifecycle.coroutineScope.launch { stopSharing(state.noteId) } },
                onOpenPeople = {
                    // A single person skips the people list and opens the permission sheet directly.
                    val people = state.sharedWithPeople
                    shareUi.value = when {
                        // With no people there is nothing to change, so the sheet stays closed.
                        people.isEmpty() -> TeamChatNoteShareUi.Idle
                        // For example, one person in sharedWithPeople opens ChangePermission for
                        // that person. Two or more open ChoosePerson, and picking one there leads
                        // to the same ChangePermission sheet.
                        people.size == 1 -> TeamChatNoteShareUi.ChangePermission(state.noteId, people.single())
                        else -> TeamChatNoteShareUi.ChoosePerson(state.noteId, people)
                    }
                },
                onDismissShare = { shareUi.value = TeamChatNoteShareUi.Idle },
                onChoosePermission = { choose, permission ->
                    lifecycle.coroutineScope.launch { share(choose.recipients, choose.noteId, permission) }
                },
                onChoosePerson = { choose, person ->
                    shareUi.value = TeamChatNoteShareUi.ChangePermission(choose.noteId, person)
                },
                onChangePermission = { change, permission ->
                    // Picking the current permission only closes the sheet.
                    if ((permission == TeamChatSharedNote.Permission.Edit) == change.person.canEdit) {
                        // For example, a person with canEdit true who is given Edit yields true ==
                        // true, so nothing is sent. Any other permission yields false == true and
                        // calls changePermission.
                        shareUi.value = TeamChatNoteShareUi.Idle
                    } else {
                        lifecycle.coroutineScope.launch { changePermission(change, permission) }
                    }
                },
                onConfirmIdentity = { confirm ->
                    lifecycle.coroutineScope.launch {
                        // The confirm sheet already carries the recipients and permission, so
                        // confirming skips the identity check in share and goes straight to
                        // shareConfirmed.
                        shareConfirmed(confirm.noteId, confirm.recipients, confirm.permission)
                    }
                },
            )
        } }
        is NavTarget.SharePicker -> {
            // The picker is a node built by the room select entry point. Both outcomes pop it
            // first, so the edit screen is back on top before any result lands in shareUi.
            val callback = object : RoomSelectEntryPoint.Callback {
                override fun onCancel() {
                    backstack.pop()
                }

                override fun onRoomSelected(roomIds: List<RoomId>) {
                    backstack.pop()
                    val noteId = navTarget.noteId
                    // An empty selection acts like a cancel: the picker is popped and shareUi is
                    // left untouched.
                    if (roomIds.isNotEmpty()) {
                        lifecycle.coroutineScope.launch { pickPermission(roomIds, noteId) }
                    }
                }
            }
            // The secret-folder flag from Inputs picks the picker's mode; the rest of the share
            // chain is the same for both modes.
            val params = RoomSelectEntryPoint.Params(
                if (insideSecretFolder) {
                    RoomSelectMode.ShareNoteInSecretFolder
                } else {
                    RoomSelectMode.ShareNote
                },
            )
            // This node is passed as the parent of the picker node.
            roomSelectEntryPoint.createNode(this, buildContext, params, callback)
        }
        // Built for the permanent model's LockScreen. When askPinFirst is set, the callback
        // registered in onBuilt is what unlocks the notes.
        NavTarget.LockScreen -> deviceUnlockEntryPoint.createNode(this, buildContext)
    }

    /** Locks the notes again when the app leaves the foreground. */
    private suspend fun relockWhenBackgrounded() {
        // Every foreground change is seen, but only a false value relocks, and only while
        // askPinFirst is set. Returning to the foreground never unlocks; that stays the unlock
        // callback's job.
        appForegroundStateService.isInForeground.collect { inForeground ->
            if (askPinFirst && !inForeground) {
                isUnlocked.value = false
            }
        }
    }

    /** Resolves the picked rooms to recipients and asks which permission to grant. */
    private suspend fun pickPermission(roomIds: List<RoomId>, noteId: String) {
        // Working is shown while recipientOf resolves each room in turn.
        shareUi.value = TeamChatNoteShareUi.Working
        // One recipient is resolved per picked room, in the picking order; null marks a room that
        // yields no recipient.
        val recipients = roomIds.map { sharing.recipientOf(it.value) }
        // A note is shared with a person: a picked chat that is not a direct chat has no one to share it with.
        shareUi.value = if (recipients.any { it == null }) {
            // For example, picking a direct chat and a group gives [recipient, null], so the whole
            // share stops with NotDm rather than going ahead with the one valid person.
            TeamChatNoteShareUi.Message(TeamChatNoteShareUi.Kind.NotDm)
        } else {
            // filterNotNull only narrows the type here, since no null is left at this point.
            TeamChatNoteShareUi.ChoosePermission(noteId, recipients.filterNotNull())
        }
    }

    /** Shares the note, first asking to confirm recipients whose identity changed. */
    private suspend fun share(
        recipients: List<TeamChatNoteSharing.Recipient>,
        noteId: String,
        permission: TeamChatSharedNote.Permission,
    ) {
        // One flagged recipient is enough to ask for confirmation of the whole list. The confirm
        // sheet keeps the chosen permission, so confirming can finish without asking again.
        if (recipients.any { sharing.hasIdentityWarning(it.userId) }) {
            shareUi.value = TeamChatNoteShareUi.ConfirmIdentity(noteId, recipients, names(recipients), permission)
        } else {
            shareConfirmed(noteId, recipients, permission)
        }
    }

    /**
     * Performs the share once any identity confirmation is done and turns the result into a
     * message. The recipients' names appear only in the success message.
     */
    private suspend fun shareConfirmed(
        noteId: String,
        recipients: List<TeamChatNoteSharing.Recipient>,
        permission: TeamChatSharedNote.Permission,
    ) {
        shareUi.value = TeamChatNoteShareUi.Working
        // NonCancellable lets the sharing call run to its end even if the lifecycle scope is
        // cancelled while it is running.
        val ok = withContext(NonCancellable) {
            // Success needs both a Shared result and an empty failed list. A Shared result with
            // any failed recipient still shows Failed, with no names.
            sharing.share(noteId, recipients, permission).let { it is TeamChatNoteSharing.ShareResult.Shared && it.failed.isEmpty() }
        }
        shareUi.value = if (ok) {
            TeamChatNoteShareUi.Message(TeamChatNoteShareUi.Kind.Shared, names(recipients))
        } else {
            TeamChatNoteShareUi.Message(TeamChatNoteShareUi.Kind.Failed)
        }
    }

    /**
     * Sets one person's permission in the room recorded for that person, then reports the outcome
     * using that person's name.
     */
    private suspend fun changePermission(
        change: TeamChatNoteShareUi.ChangePermission,
        permission: TeamChatSharedNote.Permission,
    ) {
        shareUi.value = TeamChatNoteShareUi.Working
        val ok = withContext(NonCancellable) {
            sharing.setPermission(change.noteId, change.person.roomId, permission)
        }
        // A failed call takes precedence over the permission. On success the person is named with
        // CanEditNow for Edit and CanViewNow for any other permission.
        shareUi.value = when {
            !ok -> TeamChatNoteShareUi.Message(TeamChatNoteShareUi.Kind.PermissionFailed)
            permission == TeamChatSharedNote.Permission.Edit ->
                TeamChatNoteShareUi.Message(TeamChatNoteShareUi.Kind.CanEditNow, change.person.name)
            else -> TeamChatNoteShareUi.Message(TeamChatNoteShareUi.Kind.CanViewNow, change.person.name)
        }
    }

    /**
     * Stops sharing the note as a whole rather than with one person, and reports only success or
     * failure.
     */
    private suspend fun stopSharing(noteId: String) {
        shareUi.value = TeamChatNoteShareUi.Working
        val ok = withContext(NonCancellable) {
            sharing.stopSharing(noteId)
        }
        shareUi.value = TeamChatNoteShareUi.Message(
            if (ok) TeamChatNoteShareUi.Kind.Stopped else TeamChatNoteShareUi.Kind.StopFailed,
        )
    }

    /** Metro's factory of the node: the graph passes each dependency's provider, the session's id last. */
    class MetroFactory(
        @JvmField val listPresenter: Provider<*>,
        @JvmField val editPresenterFactory: Provider<*>,
        @JvmField val deviceUnlockEntryPoint: Provider<*>,
        @JvmField val appForegroundStateService: Provider<*>,
        @JvmField val roomSelectEntryPoint: Provider<*>,
        @JvmField val sharing: Provider<*>,
        @JvmField val nicknames: Provider<*>,
        @JvmField val undoOffers: Provider<*>,
        @JvmField val travelMode: Provider<*>,
        @JvmField val sessionId: Provider<*>,
    ) {
        /**
         * Arguments are passed by position in the constructor's order and cast from the untyped
         * providers. Each call invokes every provider once, and the session provider yields a
         * SessionId whose value string is what the node keeps.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): TeamChatNotesFlowNode = TeamChatNotesFlowNode(
            buildContext,
            plugins,
            listPresenter() as TeamChatNotesListPresenter,
            editPresenterFactory() as TeamChatNoteEditPresenter.Factory,
            deviceUnlockEntryPoint() as DefaultDeviceUnlockEntryPoint,
            appForegroundStateService() as DefaultAppForegroundStateService,
            roomSelectEntryPoint() as DefaultRoomSelectEntryPoint,
            sharing() as TeamChatNoteSharing,
            nicknames() as TeamChatNicknames,
            undoOffers() as TeamChatNoteUndoOffers,
            travelMode() as DefaultTeamChatTravelMode,
            (sessionId() as SessionId).value,
        )
    }

    /**
     * startTarget lives here because it runs inside the superclass constructor arguments, before
     * the node's own fields exist.
     */
    private companion object {
        /**
         * The node's first target: open a specific note straight to its edit screen,
         * start on a fresh edit screen, else show the list.
         */
        fun List<Plugin>.startTarget(): NavTarget {
            // Only the first Inputs among the plugins is used; with none, both checks below fail
            // and the list is shown.
            val inputs = filterIsInstance<Inputs>().firstOrNull()
            return when {
                // Order matters: a startNoteId wins over startNewNote, so startNoteId "a" with
                // startNewNote true opens Edit("a").
                inputs?.startNoteId != null -> NavTarget.Edit(inputs.startNoteId)
                inputs?.startNewNote == true -> NavTarget.Edit(noteId = null)
                else -> NavTarget.List
            }
        }
    }
}
