package io.element.android.features.joinroom.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.api.acceptdecline.AcceptDeclineInviteState
import io.element.android.features.invite.impl.acceptdecline.AcceptDeclineInvitePresenter
import io.element.android.features.joinroom.impl.di.DefaultCancelKnockRoom
import io.element.android.features.joinroom.impl.di.DefaultForgetRoom
import io.element.android.features.joinroom.impl.di.DefaultJoinRoom
import io.element.android.features.joinroom.impl.di.DefaultKnockRoom
import io.element.android.features.space.impl.root.SpacePresentEventHandler
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.RoomIdOrAlias
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.api.room.RoomInfo
import io.element.android.libraries.matrix.api.room.join.JoinRule
import io.element.android.libraries.matrix.api.room.preview.RoomPreviewInfo
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * The preview of a room before the user is in it: what the server shows of it, and whether the
 * user may join, accept an invite, withdraw a knock or forget it.
 */
class JoinRoomPresenter(
    private val roomId: RoomId,
    private val roomIdOrAlias: RoomIdOrAlias,
    private val client: RustMatrixClient,
    private val defaultJoinRoom: DefaultJoinRoom,
    private val defaultKnockRoom: DefaultKnockRoom,
    private val defaultCancelKnockRoom: DefaultCancelKnockRoom,
    private val defaultForgetRoom: DefaultForgetRoom,
    private val acceptDeclineInvitePresenter: Presenter<AcceptDeclineInviteState>,
) : Presenter<JoinRoomState> {
    /** Makes the presenter of one room's join screen. */
    fun interface Factory {
        fun create(roomId: RoomId, roomIdOrAlias: RoomIdOrAlias): JoinRoomPresenter
    }

    @Composable
    override fun present(): JoinRoomState {
        val scope = rememberCoroutineScope()
        // Bumped after a membership change or a retry, so a room the user could not see before is read again.
        val reload = remember { mutableIntStateOf(0) }
        // The room as the server shows it to the user, kept up to date; null when it shows nothing.
        val roomInfo by produceState<Result<ContentState.Loaded?>?>(null, roomId, reload.intValue) {
            val room = runCatching { client.getRoom(roomId) }.getOrElse {
                value = Result.failure(it)
                return@produceState
            }
            if (room == null) {
                // Not in the room: the server's preview of it, nothing when the server shows none.
                value = Result.success(client.getRoomPreview(roomId).getOrNull()?.toContentState())
                return@produceState
            }
            try {
                room.roomInfoFlow.collect { value = Result.success(it.toContentState()) }
            } finally {
                room.destroy()
            }
        }
        val joinAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val knockAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val cancelKnockAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val forgetAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        val knockMessage = remember { mutableStateOf("") }
        val hideContent = remember { mutableStateOf(false) }
        val acceptDeclineInviteState = acceptDeclineInvitePresenter.present()
        val membershipChanges = listOf(joinAction.value, knockAction.value, cancelKnockAction.value, forgetAction.value, acceptDeclineInviteState.acceptAction)
            .count { it is AsyncAction.Success }
        LaunchedEffect(membershipChanges) {
            if (membershipChanges > 0) reload.intValue++
        }
        // The events go through the first commit's SpacePresentEventHandler (its join variant).
        val eventSink = SpacePresentEventHandler.forJoinRoom(
            this, scope, joinAction, knockAction, acceptDeclineInviteState, cancelKnockAction, forgetAction, knockMessage, reload, hideContent,
        )

        val loaded = roomInfo
        val contentState = when {
            loaded == null -> ContentState.Loading
            loaded.isFailure -> ContentState.Failure(loaded.exceptionOrNull()!!)
            else -> loaded.getOrNull() ?: ContentState.UnknownRoom
        }
        return JoinRoomState(
            roomIdOrAlias = roomIdOrAlias,
            contentState = contentState,
            joinAction = acceptDeclineInviteState.acceptAction as? AsyncAction.Failure ?: joinAction.value,
            knockAction = knockAction.value,
            cancelKnockAction = cancelKnockAction.value,
            forgetAction = forgetAction.value,
            knockMessage = knockMessage.value,
            eventSink = eventSink,
        )
    }

    suspend fun joinRoom(action: MutableState<AsyncAction<Unit>>) = runAction(action) { defaultJoinRoom(roomId) }

    suspend fun knockRoom(action: MutableState<AsyncAction<Unit>>, message: String) = runAction(action) { defaultKnockRoom(roomId, message) }

    suspend fun cancelKnock(action: MutableState<AsyncAction<Unit>>, requiresConfirmation: Boolean) {
        if (requiresConfirmation) {
            action.value = AsyncAction.ConfirmingNoParams
        } else {
            runAction(action) { defaultCancelKnockRoom(roomId) }
        }
    }

    suspend fun forgetRoom(action: MutableState<AsyncAction<Unit>>) = runAction(action) { defaultForgetRoom(roomId) }

    private suspend fun runAction(action: MutableState<AsyncAction<Unit>>, block: suspend () -> Result<Unit>) =
        suspend { block().getOrThrow() }.runCatchingUpdatingState(action)

    /**
     * Metro's factory of the presenters' factory, as the session graph creates it: the client, the join, knock,
     * knock withdrawal and forget actions and the invite answer's presenter are used; the graph also passes the build
     * meta and the seen invites.
     */
    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
        private val joinRoom: Provider<DefaultJoinRoom>,
        private val knockRoom: Provider<DefaultKnockRoom>,
        private val cancelKnockRoom: Provider<DefaultCancelKnockRoom>,
        private val forgetRoom: Provider<DefaultForgetRoom>,
        private val acceptDeclineInvitePresenter: Provider<*>,
        @Suppress("unused") private val buildMeta: Provider<*>,
        @Suppress("unused") private val seenInvitesStore: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<Factory> {
        override fun invoke(): Factory = Factory { roomId, roomIdOrAlias ->
            JoinRoomPresenter(
                roomId, roomIdOrAlias, client.invoke(), joinRoom.invoke(), knockRoom.invoke(), cancelKnockRoom.invoke(), forgetRoom.invoke(),
                acceptDeclineInvitePresenter.invoke() as AcceptDeclineInvitePresenter,
            )
        }
    }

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
            CurrentUserMembership.LEFT -> joinRule.joinAuthorisationStatus()
        },
        joinRule = joinRule,
        details = if (isSpace) LoadedDetails.Space else LoadedDetails.Room(isDm),
    )

    private fun RoomPreviewInfo.toContentState() = ContentState.Loaded(
        roomId = roomId,
        name = name,
        topic = topic,
        alias = canonicalAlias,
        numberOfMembers = numberOfJoinedMembers,
        joinAuthorisationStatus = joinRule.joinAuthorisationStatus(),
        joinRule = joinRule,
        details = if (isSpace) LoadedDetails.Space else LoadedDetails.Room(isDirect && numberOfJoinedMembers <= 2),
    )

    /** What a user not in the room may do, as its join rule says. */
    private fun JoinRule?.joinAuthorisationStatus() = when (this) {
        // A restricted room lets in the members of the rooms it allows: the server decides (the first commit's JoinRestrictedFooter).
        JoinRule.Public, is JoinRule.Restricted -> JoinAuthorisationStatus.CanJoin
        JoinRule.Knock, is JoinRule.KnockRestricted -> JoinAuthorisationStatus.CanKnock
        else -> JoinAuthorisationStatus.NeedInvite
    }
}
