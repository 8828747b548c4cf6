/*
 * Packs many small callbacks into one function object. Each instance carries a case number and two
 * captured values. invoke casts those values, and its single argument, to the types that case
 * expects, then acts on them. Most cases forward a UI choice to a state's eventSink or to a
 * captured callback, sometimes clearing a dialog or menu flag first. Several fill a lazy list
 * scope with rows, and a few return a new value built from the argument, such as a copied report,
 * notes data or state. The case number must be paired with values of the matching types, or invoke
 * fails at a cast.
 */
package io.element.android.features.space.impl.root

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.LifecycleEventObserver
import app.teamchat.android.R
import io.element.android.features.preferences.impl.media.videoPresetName
import io.element.android.features.roomdetails.impl.teamchat.wallpaper.TeamChatChatWallpaperPresenter
import io.element.android.features.space.impl.addroom.AddRoomToSpaceRow
import io.element.android.features.verifysession.impl.util.andLogStateChange
import io.element.android.features.viewfolder.impl.file.LineRow
import io.element.android.features.viewfolder.impl.folder.FolderItem
import io.element.android.features.viewfolder.impl.folder.FolderItemRow
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.room.RoomInfo
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.lifecycle.LifecycleRegistry
import com.bumble.appyx.core.navigation.NavElement
import com.bumble.appyx.core.node.Node
import io.element.android.features.messages.impl.timeline.components.receipt.bottomsheet.ReadReceiptBottomSheetState
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsEvent
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsState
import io.element.android.features.preferences.impl.media.MediaSettingsEvent
import io.element.android.features.preferences.impl.media.MediaSettingsState
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastJob
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastProgress
import io.element.android.features.preferences.impl.teamchat.admin.broadcast.TeamChatBroadcastRunner
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.features.preferences.impl.teamchat.myphones.TeamChatDeviceGuard
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsEvent
import io.element.android.features.rolesandpermissions.impl.permissions.ChangeRoomPermissionsState
import io.element.android.features.rolesandpermissions.impl.permissions.RoomPermissionType
import io.element.android.features.rolesandpermissions.impl.permissions.SelectableRole
import io.element.android.features.roomdetails.impl.RoomDetailsEvent
import io.element.android.features.roomdetails.impl.RoomDetailsState
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyEvent
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyState
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordEvent
import io.element.android.features.securebackup.impl.reset.password.ResetIdentityPasswordState
import io.element.android.features.securityandprivacy.impl.manageauthorizedspaces.SpaceSelectionState
import io.element.android.features.space.impl.addroom.AddRoomToSpaceState
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.features.teamchatnotes.impl.TeamChatNotesData
import io.element.android.features.teamchatnotes.impl.edit.BlocksEditorController
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditEvent
import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteEditState
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatWorkAppInstaller
import io.element.android.features.verifysession.impl.outgoing.OutgoingVerificationStateMachine
import io.element.android.features.verifysession.impl.outgoing.TeamChatVerificationChat
import io.element.android.features.viewfolder.impl.file.ColorationMode
import io.element.android.features.viewfolder.impl.folder.ViewFolderState
import io.element.android.libraries.accountselect.impl.AccountSelectState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock
import io.element.android.libraries.matrix.api.core.TeamChatNoteTextSize
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.spaces.SpaceRoom
import io.element.android.libraries.matrix.api.teamchat.TeamChatReceivedToDeviceMessage
import io.element.android.libraries.matrix.api.tracing.TraceLogPack
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.teamchat.TeamChatPendingWelcome
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.enums.EnumEntries

/**
 * Holds two captured values and runs one of several lambda bodies, chosen by [classId].
 */
class SpaceViewLambda5 : (Any?) -> Any? {
    /**
     * Selects the branch in invoke. Values 0 to 28 have their own branch, and any other value
     * falls to the last one, which reads the captured values as a navigation element and a set.
     */
    @JvmField
    val classId: Int

    /**
     * Its type depends on classId: a state object for case 0, a member for case 10, a registry for
     * case 28, and so on.
     */
    @JvmField
    val first: Any?

    @JvmField
    val second: Any?

    constructor(function: (RoomMember) -> Unit, member: RoomMember) {
        // This constructor fixes case 10 and stores the member in first and the callback in
        // second, the reverse of its parameter order; branch 10 reads them back in that same
        // layout.
        classId = 10
        second = function
        first = member
    }

    /**
     * The caller must pair classId with values of exactly the types that branch casts to; nothing
     * is checked here.
     */
    constructor(classId: Int, first: Any?, second: Any?) {
        this.classId = classId
        this.first = first
        this.second = second
    }

    /**
     * Casts to generic types are not checked for their type arguments at run time, so a list or
     * state holding the wrong element type fails later, where an element is used, not at the cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (classId) {
            0 -> {
                val state = first as SpaceState
                val onRoomClick = second as (SpaceRoom) -> Any?
                val room = arg as SpaceRoom
                // In manage mode a tap toggles the room's selection and the click callback is not
                // called; otherwise the room is handed to the callback.
                if (state.isManageMode) {
                    state.eventSink.invoke(SpaceEvent.ToggleRoomSelection(room.roomId))
                } else {
                    onRoomClick.invoke(room)
                }
                return Unit
            }
            1 -> {
                val state = first as ReadReceiptBottomSheetState
                val onUserClick = second as Function1<*, *>
                // The argument is the lazy list scope; this branch only adds items to it and
                // returns Unit.
                val content = arg as LazyListIntervalContent
                // A fixed heading item comes before the reader rows.
                content.item(null, null) { Text(stringResource(R.string.common_seen_by)) }
                // With no selected event or no receipt state the list is empty, so only the
                // heading is shown.
                val receipts = state.selectedEvent?.readReceiptState?.receipts ?: emptyList()
                val size = receipts.size
                // Each reader by name (else user id); a tap hands on the reader's user id.
                content.items(size, null, { null }) { index ->
                    val receipt = receipts[index]
                    ListItem(
                        headlineContent = { Text(receipt.displayName ?: receipt.userId.value) },
                        onClick = { (onUserClick as (UserId) -> Any?).invoke(receipt.userId) },
                    )
                }
                return Unit
            }
            2 -> {
                val state = first as AppDeveloperSettingsState
                val pack = second as TraceLogPack
                val enabled = arg as Boolean
                // Sends the pack together with the new switch value; what changes is left to the
                // eventSink.
                state.eventSink.invoke(AppDeveloperSettingsEvent.ToggleTracingLogPack(pack, enabled))
                return Unit
            }
            3 -> {
                val state = first as MediaSettingsState
                val dialogState = second as MutableState<Boolean>
                val preset = arg as VideoCompressionPreset
                state.eventSink.invoke(MediaSettingsEvent.SetVideoUploadQuality(preset))
                // The quality is sent first, and then the dialog flag is cleared so the picker
                // closes.
                dialogState.value = false
                return Unit
            }
            4 -> {
                val presets = first as EnumEntries<VideoCompressionPreset>
                val selectedState = second as State<*>
                val content = arg as LazyListIntervalContent
                for (preset in presets) {
                    // The selection is read when the list content is built, once per preset; a
                    // null value leaves every radio button off.
                    val isSelected = preset == selectedState.value as VideoCompressionPreset?
                    // Each preset is both the key and the content type. Enum entries are distinct,
                    // so keys never collide. A tap picks the preset.
                    content.item(preset, preset) {
                        ListItem(
                            headlineContent = { Text(stringResource(videoPresetName(preset))) },
                            trailingContent = ListItemContent.RadioButton(isSelected),
                            onClick = { (selectedState as MutableState<VideoCompressionPreset?>).value = preset },
                        )
                    }
                }
                return Unit
            }
            5 -> {
                val runner = first as TeamChatBroadcastRunner
                val roomId = second as String
                val job = arg as TeamChatBroadcastJob
                // The captured string is wrapped as a UserId and used as the key for the job's
                // progress update.
                runner.publish(UserId(roomId), TeamChatBroadcastProgress(job, true, false))
                return Unit
            }
            6 -> {
                val label = first as String
                val parts = second as ArrayList<*>
                val receiver = arg as SemanticsPropertyReceiver
                // Example: label "Tags" with parts [a, b] gives "Tags: a, b"; an empty list gives
                // "Tags: " with nothing after it.
                receiver.contentDescription = label + ": " + parts.joinToString(", ")
                return Unit
            }
            7 -> {
                val welcome = first as TeamChatPendingWelcome
                val status = second as TeamChatWelcomeRunner.PersonStatus
                val report = arg as TeamChatWelcomeRunner.Report
                // Returns a copy with this person appended to the players list. The given report
                // is not modified, so the caller must keep the returned value.
                return report.copy(
                    players = report.players + TeamChatWelcomeRunner.PersonResult(welcome.userId, welcome.displayName, status)
                )
            }
            8 -> {
                val client = first as RustMatrixClient
                // The guard's handling is launched in the client's session scope rather than run
                // here, so this call returns before it is finished.
                val guard = second as TeamChatDeviceGuard
                // A null message leaves the guard nothing to handle.
                val message = arg as TeamChatReceivedToDeviceMessage?
                client.sessionCoroutineScope.launch { if (message != null) guard.handleMessage(client, message) }
                return Unit
            }
            9 -> {
                val state = first as ChangeRoomPermissionsState
                val type = second as RoomPermissionType
                val role = arg as SelectableRole
                // Sends the chosen role as the new minimum role for this permission type.
                state.eventSink.invoke(ChangeRoomPermissionsEvent.ChangeMinimumRoleForAction(type, role))
                return Unit
            }
            10 -> {
                // Reads the values in the layout the two-argument constructor sets. The call
                // argument is ignored, so the captured member is used whatever is passed.
                val onMemberClick = second as (RoomMember) -> Any?
                val member = first as RoomMember
                onMemberClick.invoke(member)
                return Unit
            }
            11 -> {
                val state = first as RoomDetailsState
                val dialogState = second as MutableState<Boolean>
                // A null duration is not filtered out; it is forwarded unchanged in the event.
                val duration = arg as Long?
                dialogState.value = false
                // The dialog flag is cleared before the event goes out.
                state.eventSink.invoke(RoomDetailsEvent.SetDisappearingMessages(duration))
                return Unit
            }
            12 -> {
                val onShare = first as (Any?, Any?) -> Any?
                val state = second as RoomDetailsState
                val text = arg as String
                // The room name is passed first and the text second; a callback expecting the
                // reverse order would get them swapped.
                onShare.invoke(state.roomName, text)
                return Unit
            }
            13 -> {
                val scope = first as CoroutineScope
                val presenter = second as TeamChatChatWallpaperPresenter
                val wallpaper = arg as TeamChatWallpaper?
                // The wallpaper picked is kept for the chat; null takes the chat's own away.
                scope.launch { presenter.select(wallpaper) }
                // Returns before the wallpaper is stored, since select runs inside the launched
                // coroutine.
                return Unit
            }
            14 -> {
                val state = first as SecureBackupEnterRecoveryKeyState
                val scannerState = second as MutableState<Boolean>
                val recoveryKey = arg as String
                // The scanner flag is cleared before the scanned key is sent as an event.
                scannerState.value = false
                state.eventSink.invoke(SecureBackupEnterRecoveryKeyEvent.OnRecoveryKeyScanned(recoveryKey))
                return Unit
            }
            15 -> {
                val state = first as ResetIdentityPasswordState
                val passwordState = second as MutableState<String>
                val password = arg as String
                val resetAction = state.resetAction
                // Typing after a failed reset first dismisses the error; in any other state only
                // the text changes.
                if (resetAction is AsyncAction.Failure) {
                    state.eventSink.invoke(ResetIdentityPasswordEvent.DismissError)
                }
                // The text is stored in the local state only, not sent as an event.
                passwordState.value = password
                return Unit
            }
            16 -> {
                // Returns a copy of the given state whose other fields are kept. Its selection is
                // the current set from the captured state turned into a list, and its spaces are
                // the captured list.
                val spaces = first as ImmutableList<*>
                val selectedState = second as State<*>
                return (arg as SpaceSelectionState).copy(
                    selectedSpaceIds = (selectedState.value as ImmutableSet<RoomId>).toImmutableList(),
                    spaces = spaces as ImmutableList<SpaceRoom>,
                )
            }
            17 -> {
                val rooms = first as ImmutableList<*>
                val state = second as AddRoomToSpaceState
                val content = arg as LazyListIntervalContent
                val size = rooms.size
                // Room ids are the item keys, and Compose rejects duplicate keys in one list, so
                // each room must appear only once.
                content.items(size, { (rooms[it] as RoomInfo).id.value }, { null }) { index -> AddRoomToSpaceRow(rooms[index] as RoomInfo, state) }
                return Unit
            }
            18 -> {
                val controller = first as BlocksEditorController
                val block = second as TeamChatNoteBlock
                val focusState = arg as FocusStateImpl
                // Gaining focus makes this block the focused one. Losing focus clears focusedId
                // only while it still names this block, so if another block has already taken
                // focus, its id is not wiped.
                if (focusState.isFocused) {
                    val id = block.id
                    controller.focusedId = id
                } else if (controller.focusedId == block.id) {
                    controller.focusedId = null
                }
                return Unit
            }
            19 -> {
                val noteId = first as String
                // The transform is applied to each note whose id matches; if none matches, the
                // returned notes equal the old ones.
                val transform = second as (TeamChatNote) -> TeamChatNote
                val data = arg as TeamChatNotesData
                val notes = data.notes.map { note ->
                    if (note.id == noteId) transform.invoke(note) else note
                }
                // Tombstones are carried over unchanged; only the notes list is replaced.
                return data.copy(notes = notes, tombstones = data.tombstones)
            }
            20 -> {
                val state = first as TeamChatNoteEditState
                val menuState = second as MutableState<Boolean>
                val textSize = arg as TeamChatNoteTextSize
                // The menu closes before the new size is sent.
                menuState.value = false
                state.eventSink.invoke(TeamChatNoteEditEvent.SetTextSize(textSize))
                return Unit
            }
            21 -> {
                val sizes = first as EnumEntries<TeamChatNoteTextSize>
                val onSelect = second as (TeamChatNoteTextSize) -> Any?
                val selected = sizes.getOrNull(arg as Int)
                // An index outside the entries gives null and nothing is chosen; for example,
                // index 5 with three sizes does nothing.
                if (selected != null) {
                    onSelect.invoke(selected)
                }
                return Unit
            }
            22 -> {
                val permissions = first as List<TeamChatSharedNote.Permission>
                val onSelect = second as (TeamChatSharedNote.Permission) -> Any?
                val selected = permissions.getOrNull(arg as Int)
                // Same guard as for text sizes: an out-of-range index selects no permission.
                if (selected != null) {
                    onSelect.invoke(selected)
                }
                return Unit
            }
            23 -> {
                val installer = first as DefaultTeamChatWorkAppInstaller
                val app = second as TeamChatWorkApp
                // The argument is the session number reported for this app's install.
                val sessionId = arg as Int
                // Stores that number under the app's id in the installer's sessionIds.
                installer.sessionIds.put(app.id, sessionId)
                return Unit
            }
            24 -> {
                val request = first as VerificationRequest.Outgoing
                val chat = second as TeamChatVerificationChat
                // Builds the state for a request whose chat is not ready yet, logs the change, and
                // returns that state to the caller.
                val newState = OutgoingVerificationStateMachine.State.ChatNotReady(request, chat)
                newState.andLogStateChange()
                return newState
            }
            25 -> {
                val lines = first as ImmutableList<*>
                val mode = second as ColorationMode
                val content = arg as LazyListIntervalContent
                // An empty file shows a single notice item instead of line rows.
                if (lines.isEmpty()) {
                    content.item(null, null) { Text(stringResource(R.string.teamchat_view_file_empty)) }
                } else {
                    val size = lines.size
                    content.items(size, null, { null }) { index -> LineRow(index + 1, lines[index] as String, mode) }
                }
                return Unit
            }
            26 -> {
                val state = first as ViewFolderState
                val onItemClick = second as Function1<*, *>
                val content = arg as LazyListIntervalContent
                val folderContent = state.content
                val size = folderContent.size
                // The folder rows are always emitted first, so the empty-folder item, when
                // present, comes after them.
                content.items(size, null, { null }) { index -> FolderItemRow(folderContent[index], onItemClick as (FolderItem) -> Unit) }
                // Only parent entries (or nothing at all) means the folder has no files of its own
                if (folderContent.all { it is FolderItem.Parent }) {
                    // Example: a folder holding only a parent entry shows that row and then the
                    // notice; an empty folder shows only the notice.
                    content.item(null, null) { Text(stringResource(R.string.teamchat_view_folder_empty)) }
                }
                return Unit
            }
            27 -> {
                val state = first as AccountSelectState
                val onAccountClick = second as Function1<*, *>
                val content = arg as LazyListIntervalContent
                val accounts = state.accounts
                val size = accounts.size
                // Session ids are the item keys, so each account must appear only once in the
                // list.
                content.items(size, { accounts[it].value }, { null }) { index ->
                    val sessionId = accounts[index]
                    ListItem(headlineContent = { Text(sessionId.value) }, onClick = { (onAccountClick as (SessionId) -> Any?).invoke(sessionId) })
                }
                return Unit
            }
            28 -> {
                // The node is first set to the registry's current state, so it does not wait for
                // the next event. nodeState.value is read again on each event, so a node placed in
                // the state later is the one that gets updated.
                val registry = first as LifecycleRegistry
                val nodeState = second as MutableState<*>
                (nodeState.value as Node).updateLifecycleState(registry.currentState)
                // The node follows each later change of the registry's state.
                val observer = LifecycleEventObserver { _, event -> (nodeState.value as Node).updateLifecycleState(event.targetState) }
                registry.addObserver(observer)
                // The result holds the registry and the observer, and is returned to the caller
                // instead of Unit: disposing it stops the node following the registry.
                return object : DisposableEffectResult {
                    // Without this call the observer stays on the registry and keeps updating the
                    // node.
                    override fun dispose() = registry.removeObserver(observer)
                }
            }
            else -> {
                // Any classId not matched above lands here, negative numbers included, so an
                // unknown number is read as this case rather than failing at once.
                val element = first as NavElement<*, *>
                val set = second as MutableSet<Any?>
                // Disposing the result drops the element from the set.
                return object : DisposableEffectResult {
                    override fun dispose() {
                        set.remove(element)
                    }
                }
            }
        }
    }
}
