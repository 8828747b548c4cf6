package io.element.android.libraries.matrix.impl.sync

import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.sync.SyncState
import io.element.android.libraries.matrix.api.teamchat.TeamChatReceivedToDeviceMessage
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.verification.RustSessionVerificationService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/**
 * Keeps the session in step with the server: while running, each change on the server refreshes the
 * room list and hands over the to-device messages waiting for this device. Once the server refuses the
 * device's token (it was signed out), the sync stops in [SyncState.Error].
 */
class RustSyncService(
    private val client: RustMatrixClient,
) {
    private val mutableSyncState = MutableStateFlow(SyncState.Idle)
    val syncState: StateFlow<SyncState> = mutableSyncState

    private val mutableToDeviceMessages = MutableSharedFlow<TeamChatReceivedToDeviceMessage>(extraBufferCapacity = 64)
    val toDeviceMessages: SharedFlow<TeamChatReceivedToDeviceMessage> = mutableToDeviceMessages

    private var job: Job? = null

    suspend fun startSync(): Result<Unit> = runCatching {
        if (job?.isActive == true) return@runCatching
        // A revoked token fails the start.
        client.innerClient.userId()
        mutableSyncState.value = SyncState.Running
        job = client.sessionCoroutineScope.launch {
            launch {
                client.innerClient.changes.collect {
                    if (runCatching { client.innerClient.userId() }.isFailure) {
                        mutableSyncState.value = SyncState.Error
                        job?.cancel()
                        return@collect
                    }
                    runCatching { client.roomListService.refresh() }
                }
            }
            // To-device messages stay on the server until someone here listens for them.
            combine(client.innerClient.changes, mutableToDeviceMessages.subscriptionCount) { _, listeners -> listeners }
                .filter { it > 0 }
                .collect { runCatching { takeToDeviceMessages() } }
        }
    }

    private suspend fun takeToDeviceMessages() {
        // Verification messages are the SDK's own (RustSessionVerificationService takes them).
        client.innerClient.homeserver.takeToDevice(client.sessionId.value, client.deviceId.value) { !it.startsWith(RustSessionVerificationService.EVENT_PREFIX) }.forEach { message ->
            mutableToDeviceMessages.emit(
                TeamChatReceivedToDeviceMessage(
                    eventType = message.type,
                    senderUserId = UserId(message.sender),
                    senderDeviceId = message.senderDevice,
                    isEncrypted = message.encrypted,
                    isSenderVerified = client.encryptionService.isDeviceVerified(message.sender, message.senderDevice),
                    content = message.content,
                )
            )
        }
    }

    /** Fetches at once what the server holds for the session, without waiting for its next change. */
    suspend fun syncNow(): Result<Unit> = runCatching {
        client.roomListService.refresh()
        if (mutableToDeviceMessages.subscriptionCount.value > 0) takeToDeviceMessages()
    }

    suspend fun stopSync(): Result<Unit> = runCatching {
        job?.cancel()
        job = null
        mutableSyncState.value = SyncState.Idle
    }
}
