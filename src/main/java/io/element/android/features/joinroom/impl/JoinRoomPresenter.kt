package io.element.android.features.joinroom.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.invite.api.InviteData
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.BaseRoom
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch

/**
 * The preview of a room before the user is in it: what the server shows of it, and whether the
 * user may join, accept an invite, withdraw a knock or forget it.
 */
class JoinRoomPresenter(
    private val roomId: RoomId,
    private val roomIdOrAlias: RoomIdOrAlias,
    private val client: RustMatrixClient,
) : Presenter<JoinRoomState> {
    @Composable
    override fun present(): JoinRoomState {
        val scope = rememberCoroutineScope()
        // Bumped after a membership change, so a room the user could not see before is read again.
        var reload by remember { mutableIntStateOf(0) }
        // The room as the server shows it to the user, kept up to date; null when it shows nothing.
        val roomInfo by produceState<Result<RoomInfo?>?>(null, roomId, reload) {
            val room = runCatching { client.getRoom(roomId) }.getOrElse {
                value = Result.failure(it)
                return@produceState
            }
            if (room == null) {
                value = Result.success(null)
                return@produceState
            }
            try {
                room.roomInfoFlow.collect { value = Result.success(it) }
            } finally {
                room.destroy()
            }
        }
        val joinAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val knockAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val cancelKnockAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val forgetAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        var knockMessage by remember { mutableStateOf("") }

        fun run(block: suspend () -> Unit) = scope.launch {
            block()
            reload++
        }

        fun handleEvent(event: JoinRoomEvent) {
            when (event) {
                JoinRoomEvent.JoinRoom -> run { joinRoom(joinAction) }
                is JoinRoomEvent.AcceptInvite -> run { runAction(joinAction) { client.joinRoom(event.inviteData.roomId) } }
                JoinRoomEvent.KnockRoom -> run { knockRoom(knockAction, knockMessage) }
                is JoinRoomEvent.CancelKnock -> run { cancelKnock(cancelKnockAction, event.requiresConfirmation) }
                JoinRoomEvent.ForgetRoom -> run { forgetRoom(forgetAction) }
                is JoinRoomEvent.UpdateKnockMessage -> knockMessage = event.message.take(500)
                JoinRoomEvent.ClearActionStates -> {
                    joinAction.value = AsyncAction.Uninitialized
                    knockAction.value = AsyncAction.Uninitialized
                    cancelKnockAction.value = AsyncAction.Uninitialized
                    forgetAction.value = AsyncAction.Uninitialized
                }
            }
        }

        val loaded = roomInfo
        val contentState = when {
            loaded == null -> ContentState.Loading
            loaded.isFailure -> ContentState.Failure(loaded.exceptionOrNull()!!)
            else -> loaded.getOrNull()?.toContentState() ?: ContentState.UnknownRoom
        }
        return JoinRoomState(
            roomIdOrAlias = roomIdOrAlias,
            contentState = contentState,
            joinAction = joinAction.value,
            knockAction = knockAction.value,
            cancelKnockAction = cancelKnockAction.value,
            forgetAction = forgetAction.value,
            knockMessage = knockMessage,
            eventSink = ::handleEvent,
        )
    }

    suspend fun joinRoom(action: MutableState<AsyncAction<Unit>>) = runAction(action) { client.joinRoom(roomId) }

    suspend fun knockRoom(action: MutableState<AsyncAction<Unit>>, message: String) = runAction(action) { client.knockRoom(roomId, message) }

    suspend fun cancelKnock(action: MutableState<AsyncAction<Unit>>, requiresConfirmation: Boolean) {
        if (requiresConfirmation) {
            action.value = AsyncAction.ConfirmingNoParams
        } else {
            // A knock is withdrawn by leaving the room.
            runAction(action) { withRoom { it.leave() } }
        }
    }

    suspend fun forgetRoom(action: MutableState<AsyncAction<Unit>>) = runAction(action) { withRoom { it.forget() } }

    private suspend fun runAction(action: MutableState<AsyncAction<Unit>>, block: suspend () -> Result<Unit>) =
        suspend { block().getOrThrow() }.runCatchingUpdatingState(action)

    private suspend fun withRoom(block: suspend (BaseRoom) -> Result<Unit>): Result<Unit> =
        client.getRoom(roomId)?.use { block(it) } ?: Result.failure(IllegalStateException("Room $roomId is not known"))

    private fun RoomInfo.toContentState() = ContentState.Loaded(
        roomId = id,
        name = name,
        topic = topic,
        alias = canonicalAlias,
        numberOfMembers = joinedMembersCount,
        joinAuthorisationStatus = when (currentUserMembership) {
            CurrentUserMembership.INVITED -> JoinAuthorisationStatus.IsInvited(InviteData(id, name ?: id.value, isDm), inviter)
            CurrentUserMembership.JOINED -> JoinAuthorisationStatus.IsJoined
            CurrentUserMembership.KNOCKED -> JoinAuthorisationStatus.IsKnocked
            CurrentUserMembership.BANNED -> JoinAuthorisationStatus.IsBanned
            CurrentUserMembership.LEFT -> when (joinRule) {
                JoinRule.Public -> JoinAuthorisationStatus.CanJoin
                JoinRule.Knock, is JoinRule.KnockRestricted -> JoinAuthorisationStatus.CanKnock
                else -> JoinAuthorisationStatus.NeedInvite
            }
        },
        joinRule = joinRule,
        details = if (isSpace) LoadedDetails.Space else LoadedDetails.Room(isDm),
    )
}
