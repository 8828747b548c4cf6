package io.element.android.features.userprofile.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.features.userprofile.api.UserProfileEvents
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.features.userprofile.api.UserProfileVerificationState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.identity.IdentityState
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.TeamChatLastSeen
import kotlinx.coroutines.launch

/**
 * The profile of [userId]: their name and picture, how far they are verified, the direct chat with
 * them (opened, or made and opened), and whether this account blocked them (a block or an unblock is
 * confirmed first).
 */
class UserProfilePresenter(
    private val userId: UserId,
    private val client: RustMatrixClient,
) : Presenter<UserProfileState> {
    fun interface Factory {
        fun create(userId: UserId): Presenter<UserProfileState>

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(userId: UserId): Presenter<UserProfileState> = delegateFactory.invoke(userId)
        }
    }

    /**
     * Metro's factory in the form the graph calls: the client, the start-DM action, the session's enterprise
     * service and the last-seen presence, handed on to the merged PollHistoryPresenter's user-profile role (11).
     */
    class MetroFactory(
        private val client: dev.zacsweers.metro.Provider<RustMatrixClient>,
        private val startDMAction: dev.zacsweers.metro.Provider<*>,
        private val enterpriseService: dev.zacsweers.metro.Provider<*>,
        private val lastSeen: dev.zacsweers.metro.Provider<*>,
    ) {
        @Suppress("UNCHECKED_CAST")
        fun invoke(userId: UserId): Presenter<UserProfileState> = PollHistoryPresenter(
            userId.value, client.invoke(), startDMAction.invoke() as DefaultStartDMAction,
            enterpriseService.invoke() as DefaultSessionEnterpriseService, lastSeen.invoke() as TeamChatLastSeen,
        ) as Presenter<UserProfileState>
    }

    @Composable
    override fun present(): UserProfileState {
        val scope = rememberCoroutineScope()
        val isCurrentUser = remember { client.isMe(userId) }
        val startDmAction = remember { mutableStateOf<AsyncAction<RoomId>>(AsyncAction.Uninitialized) }
        var confirmationDialog by remember { mutableStateOf<UserProfileState.ConfirmationDialog?>(null) }
        var blockedVersion by remember { mutableIntStateOf(0) }
        val isBlocked = remember { mutableStateOf<AsyncData<Boolean>>(AsyncData.Uninitialized) }
        LaunchedEffect(blockedVersion) {
            isBlocked.value = client.ignoredUsers().fold({ AsyncData.Success(userId.value in it) }, { AsyncData.Failure(it) })
        }
        val user by produceState<MatrixUser?>(null) { value = client.getProfile(userId).getOrNull() }
        val dmRoomId by produceState<RoomId?>(null, startDmAction.value) {
            value = if (isCurrentUser) null else client.findDM(userId).getOrNull()
        }
        val identity by produceState<IdentityState?>(null) {
            value = if (isCurrentUser) null else client.encryptionService.getUserIdentity(userId).getOrNull()
        }
        val verificationState = when (identity) {
            null -> UserProfileVerificationState.UNKNOWN
            IdentityState.Verified -> UserProfileVerificationState.VERIFIED
            IdentityState.VerificationViolation -> UserProfileVerificationState.VERIFICATION_VIOLATION
            else -> UserProfileVerificationState.UNVERIFIED
        }

        fun setBlocked(block: Boolean) = scope.launch {
            isBlocked.value = AsyncData.Loading()
            val result = if (block) client.ignoreUser(userId) else client.unignoreUser(userId)
            result.onFailure { isBlocked.value = AsyncData.Failure(it) }.onSuccess { blockedVersion++ }
        }

        return UserProfileState(
            userId = userId,
            userName = user?.displayName,
            avatarUrl = user?.avatarUrl,
            verificationState = verificationState,
            isBlocked = isBlocked.value,
            startDmActionState = startDmAction.value,
            displayConfirmationDialog = confirmationDialog,
            isCurrentUser = isCurrentUser,
            dmRoomId = dmRoomId,
            canCall = !isCurrentUser && dmRoomId != null,
            snackbarMessage = null,
            displayedStatus = user?.displayedStatus,
            // No view shows the presence or the chat's pin yet.
            lastSeen = null,
            isDmPinned = null,
            eventSink = { event ->
                when (event) {
                    // The direct chat this account is in with the user, else a new one.
                    UserProfileEvents.StartDM -> scope.launch {
                        suspend { client.findDM(userId).getOrThrow() ?: client.createDM(userId, waitForRoom = true).getOrThrow() }
                            .runCatchingUpdatingState(startDmAction)
                    }
                    UserProfileEvents.ClearStartDMState -> startDmAction.value = AsyncAction.Uninitialized
                    is UserProfileEvents.BlockUser -> if (event.needsConfirmation) {
                        confirmationDialog = UserProfileState.ConfirmationDialog.Block
                    } else {
                        confirmationDialog = null
                        setBlocked(true)
                    }
                    is UserProfileEvents.UnblockUser -> if (event.needsConfirmation) {
                        confirmationDialog = UserProfileState.ConfirmationDialog.Unblock
                    } else {
                        confirmationDialog = null
                        setBlocked(false)
                    }
                    UserProfileEvents.ClearConfirmationDialog -> confirmationDialog = null
                    UserProfileEvents.ClearBlockUserError -> blockedVersion++
                }
            },
        )
    }
}
