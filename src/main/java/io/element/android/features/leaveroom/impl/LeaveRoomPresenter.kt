/*
 * Runs the leave-room flow for screens that send LeaveRoomEvent, with a single AsyncAction as its
 * whole state. A LeaveRoom event that needs confirmation puts a DeleteChat question in that
 * action, built from the room's info and from whether chatDeleter can delete for everyone. The
 * dialog's answer comes back as LeaveGroup, DeleteForEveryone or DeleteForMe. LeaveGroup swaps in
 * the Confirmation chosen by confirmationFor. Deletions and leaves run through
 * runCatchingUpdatingState, so the action shows progress, then success or failure.
 * ResetLeaveRoomState returns it to Uninitialized.
 */
package io.element.android.features.leaveroom.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.leaveroom.api.LeaveRoomEvent
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.notifications.conversations.DefaultNotificationConversationService
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Leaves rooms for the screens that offer it (room list, room details). With a confirmation asked
 * for, the state first holds the delete-chat dialog ([DeleteChat]): delete for everyone or for me
 * runs through [TeamChatChatDeleter], and leave group asks the [Confirmation] that fits the room,
 * whose answer leaves it. The state shows the work running, done or failed.
 */
class LeaveRoomPresenter(
    private val client: RustMatrixClient,
    private val dispatchers: CoroutineDispatchers,
    private val notificationConversationService: DefaultNotificationConversationService,
    private val chatDeleter: TeamChatChatDeleter,
) : Presenter<InternalLeaveRoomState> {
    @Composable
    override fun present(): InternalLeaveRoomState {
        // Coroutines launched here are cancelled when the presenter leaves composition, and work
        // still running stops with them.
        val scope = rememberCoroutineScope()
        // The one state every event writes: a question, progress, a result, or Uninitialized when
        // idle.
        val leaveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: LeaveRoomEvent) {
            when (event) {
                is LeaveRoomEvent.LeaveRoom -> scope.launch {
                    if (event.needsConfirmation) {
                        // The room lookup and its info are read on the IO dispatcher. If the
                        // client does not know the room, getRoom gives null and the Generic
                        // confirmation is asked instead of the delete-chat dialog.
                        leaveAction.value = withContext(dispatchers.io) {
                            // use closes the room handle once the dialog state is built.
                            client.getRoom(RoomId(event.roomId))?.use { DeleteChat(event.roomId, it.info().isDm, chatDeleter.canDeleteForEveryone(it)) }
                        } ?: Generic(event.roomId)
                    } else {
                        // With no confirmation asked for, the room is left at once.
                        leave(event.roomId, leaveAction)
                    }
                }
                // Chosen in the delete-chat dialog: leaving is confirmed as the room's kind asks.
                is LeaveGroup -> scope.launch { leaveAction.value = confirmationFor(event.roomId) }
                is DeleteForEveryone -> scope.launch {
                    // getOrThrow turns the deleter's failed Result into a thrown error, which
                    // runCatchingUpdatingState records as the action's failure.
                    suspend { chatDeleter.deleteForEveryone(event.roomId).getOrThrow() }.runCatchingUpdatingState(leaveAction)
                }
                is DeleteForMe -> scope.launch {
                    suspend { chatDeleter.deleteForMe(event.roomId).getOrThrow() }.runCatchingUpdatingState(leaveAction)
                }
                // Set directly with no coroutine, since nothing is awaited.
                ResetLeaveRoomState -> leaveAction.value = AsyncAction.Uninitialized
                else -> Unit
            }
        }

        // eventSink refers to the local handleEvent, which captures this composition's scope and
        // leaveAction.
        return InternalLeaveRoomState(
            leaveAction = leaveAction.value,
            eventSink = ::handleEvent,
        )
    }

    /**
     * The checks run in order and the first match wins. For example, a DM with one joined member
     * gets Dm, not LastUserInRoom. A public group of three whose creator is the current user gets
     * LastOwnerInRoom.
     */
    private suspend fun confirmationFor(roomId: String): Confirmation = withContext(dispatchers.io) {
        val info = client.getRoom(RoomId(roomId))?.use { it.info() }
        when {
            // An unknown room falls back to Generic, the same as a public room with no special
            // case.
            info == null -> Generic(roomId)
            info.isDm -> Dm(roomId)
            // A joined count of 0 or 1 both count as the last user.
            info.joinedMembersCount <= 1 -> LastUserInRoom(roomId)
            // The creator is the room's only owner: leaving leaves the others without one.
            info.creator == client.sessionId.value -> LastOwnerInRoom(roomId)
            // Any rule other than Public counts as private here, for example Knock or Restricted.
            info.joinRule != JoinRule.Public -> PrivateRoom(roomId)
            else -> Generic(roomId)
        }
    }

    /**
     * Leaves the room, then reports the leave for this session to the notification service. An
     * unknown room fails with an error before anything is left or reported.
     */
    private suspend fun leave(roomId: String, leaveAction: MutableState<AsyncAction<Unit>>) {
        suspend {
            withContext(dispatchers.io) {
                val room = client.getRoom(RoomId(roomId)) ?: error("Room $roomId is not known")
                // A failed leave throws here, so onLeftRoom is skipped and the action becomes a
                // failure. use closes the room handle either way.
                room.use { it.leave().getOrThrow() }
                notificationConversationService.onLeftRoom(client.sessionId, RoomId(roomId))
            }
        }.runCatchingUpdatingState(leaveAction)
    }

    /**
     * Each invoke asks every provider again and builds a new presenter from the results.
     */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val notificationConversationService: Provider<out DefaultNotificationConversationService>,
        private val chatDeleter: Provider<out TeamChatChatDeleter>,
    ) : Factory<LeaveRoomPresenter> {
        override fun invoke(): LeaveRoomPresenter =
            newInstance(client.invoke(), dispatchers.invoke(), notificationConversationService.invoke(), chatDeleter.invoke())

        companion object {
            fun create(
                client: Provider<out RustMatrixClient>,
                dispatchers: Provider<out CoroutineDispatchers>,
                notificationConversationService: Provider<out DefaultNotificationConversationService>,
                chatDeleter: Provider<out TeamChatChatDeleter>,
            ) = MetroFactory(client, dispatchers, notificationConversationService, chatDeleter)

            // create wraps the providers, while newInstance builds the presenter straight from the
            // values.
            fun newInstance(
                client: RustMatrixClient,
                dispatchers: CoroutineDispatchers,
                notificationConversationService: DefaultNotificationConversationService,
                chatDeleter: TeamChatChatDeleter,
            ) = LeaveRoomPresenter(client, dispatchers, notificationConversationService, chatDeleter)
        }
    }
}
