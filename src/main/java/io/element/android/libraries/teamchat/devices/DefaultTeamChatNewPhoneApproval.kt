package io.element.android.libraries.teamchat.devices

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.MatrixClientProvider
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds

/**
 * Drives the approval of a newly signed-in phone: updates the stored
 * approval state and sends the approval request to the approver devices.
 */
class DefaultTeamChatNewPhoneApproval(
    private val store: DefaultTeamChatDeviceSecurityStore,
    private val deviceApi: DefaultTeamChatDeviceApi,
    private val messenger: RustTeamChatToDeviceMessenger,
    /** Opens the session's client when a session opens, to send its pending request again. */
    private val matrixClientProvider: MatrixClientProvider? = null,
) {
    /**
     * Guards reads and writes of the stored approval state.
     */
    private val mutex = Mutex()

    /** This phone's own approval state in the session. */
    fun approvalState(sessionId: String, ownDeviceId: String): TeamChatNewPhoneApprovalMachine.State =
        store.approvalState(sessionId, ownDeviceId)

    /** This phone's approval state in the session, again after each change. */
    fun approvalStateFlow(sessionId: String, ownDeviceId: String) = store.approvalStateFlow(sessionId, ownDeviceId)

    /** Saves the state under the same lock as the recovery-key and lost-phone steps. */
    suspend fun saveApprovalState(sessionId: String, ownDeviceId: String, state: TeamChatNewPhoneApprovalMachine.State) {
        mutex.withLock { store.saveApprovalState(sessionId, ownDeviceId, state) }
    }

    /**
     * A session was opened on this phone. Its approval starts with the recovery key
     * ([onVerifiedWithRecoveryKey]); a request of its device that is still pending is sent
     * again to the approver phones ([sendRequest]) through the session's client.
     * Returns whether this phone's device in the session still awaits approval.
     */
    suspend fun startAutomaticApprovalIfNeeded(sessionId: String): Boolean {
        val ownDeviceId = deviceApi.deviceIdOf(sessionId) ?: return false
        val pending = approvalState(sessionId, ownDeviceId) is TeamChatNewPhoneApprovalMachine.State.Pending
        if (!pending) return false
        Timber.i("TeamChat: this phone still awaits the approval of another phone, asking again")
        val client = matrixClientProvider?.getOrRestore(SessionId(sessionId))?.getOrNull()
        if (client == null) {
            Timber.w("TeamChat: no client for the session, the approval request waits for the approval screen")
        } else {
            sendRequest(client)
        }
        return true
    }

    /**
     * Called after the member entered the recovery key on the new phone.
     * Updates the approval state and, if it is still pending, sends the
     * approval request in the background.
     */
    suspend fun onVerifiedWithRecoveryKey(client: RustMatrixClient) {
        val ownDeviceId = client.deviceId.value

        val newState = mutex.withLock {
            // Taken once so the 30-day check and nowMs use the same instant. The Long literal
            // keeps 30 days (2,592,000,000 ms) from overflowing Int, whose maximum is about
            // 2,147,000,000.
            val now = System.currentTimeMillis()
            // Held under the lock, so other approval updates wait up to 15 seconds. A timeout or a
            // failed load both give null, which passes on as an unknown cross-signing result.
            val freshNow = withTimeoutOrNull(15.seconds) {
                deviceApi.listDevices(client.sessionId.value).getOrNull()
            }
            val nextState = TeamChatNewPhoneApprovalMachine.reduce(
                state = store.approvalState(client.sessionId.value, ownDeviceId),
                event = TeamChatNewPhoneApprovalMachine.Event.VerifiedWithRecoveryKey(
                    // Null when the device list could not be loaded in time.
                    requiresApproval = freshNow?.let { devices ->
                        devices.any { device ->
                            device.deviceId != ownDeviceId &&
                                device.isVerified == true &&
                                // Seen within the last 30 days.
                                device.lastSeenTs?.let { now - it <= 30L * 24 * 60 * 60 * 1000 } ?: false
                        }
                    },
                    newRequestId = UUID.randomUUID().toString(),
                    nowMs = now,
                ),
            )
            // Saving inside the lock makes the read, reduce and write one step for other lock
            // holders.
            store.saveApprovalState(client.sessionId.value, ownDeviceId, nextState)
            Timber.i("TeamChat: new-phone approval after the recovery key: ${nextState::class.simpleName}")
            nextState
        }

        // Sent outside the lock and in the session scope, so this call does not wait for the
        // network. sendRequest reads the state again and does nothing if it is no longer pending.
        if (newState is TeamChatNewPhoneApprovalMachine.State.Pending) {
            client.sessionCoroutineScope.launch {
                sendRequest(client)
            }
        }
    }

    /**
     * Recovers with the recovery key and signs out all other devices.
     * A wrong key fails with [TeamChatNewPhoneApproval.WrongRecoveryKeyException].
     */
    suspend fun recoverWithoutOtherPhone(client: RustMatrixClient, recoveryKey: String, password: String): Result<Unit> {
        return try {
            // Trimmed so surrounding whitespace in a pasted key does not make recovery fail.
            client.encryptionService.recover(recoveryKey.trim()).getOrElse {
                throw `TeamChatNewPhoneApproval$WrongRecoveryKeyException`("Wrong recovery key", it)
            }
            val ownDeviceId = client.deviceId.value
            val sessionId = client.sessionId.value
            val otherDeviceIds = deviceApi.listDevices(sessionId).getOrThrow()
                .map { it.deviceId }
                .filter { it != ownDeviceId }
            // Other devices are removed before the state changes, so a failed listing or deletion
            // leaves the stored state as it was.
            deviceApi.deleteDevices(sessionId, ArrayList(otherDeviceIds), password).getOrThrow()
            mutex.withLock {
                val current = store.approvalState(client.sessionId.value, ownDeviceId)
                val next = TeamChatNewPhoneApprovalMachine.reduce(
                    state = current,
                    event = TeamChatNewPhoneApprovalMachine.Event.LostPhoneRecoveryDone,
                )
                store.saveApprovalState(client.sessionId.value, ownDeviceId, next)
            }
            Timber.i("TeamChat: other phones signed out, this phone is let in")
            Result.success(Unit)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            Result.failure(exception)
        }
    }

    /**
     * Sends the approval request to the approver devices.
     * Does nothing when no approval is pending.
     */
    suspend fun sendRequest(client: RustMatrixClient): Result<Unit> {
        val ownDeviceId = client.deviceId.value
        val sessionId = client.sessionId.value
        // Returns success without sending anything unless the state is Pending.
        val currentState = store.approvalState(sessionId, ownDeviceId)
            as? TeamChatNewPhoneApprovalMachine.State.Pending
            ?: return Result.success(Unit)
        return try {
            val devices = deviceApi.listDevices(sessionId).getOrThrow()
            val nowMs = System.currentTimeMillis()
            val recipients = TeamChatDeviceRules.approvers(devices, ownDeviceId, nowMs)
                .map { it.deviceId }
            // Null when the own device is missing from the list.
            val phoneName = devices.firstOrNull { it.deviceId == ownDeviceId }?.displayName
            messenger.sendToOwnDevices(
                client = client,
                eventType = "app.teamchat.device.approval_request",
                deviceIds = recipients,
                content = TeamChatDeviceRules.approvalRequestContent(
                    requestId = currentState.requestId,
                    deviceId = ownDeviceId,
                    deviceName = phoneName,
                    atMs = nowMs,
                ),
            )
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Exception) {
            Timber.w(exception, "TeamChat: could not send the approval request")
            Result.failure(exception)
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val store: Provider<out DefaultTeamChatDeviceSecurityStore>,
        private val deviceApi: Provider<out DefaultTeamChatDeviceApi>,
        private val messenger: Provider<out RustTeamChatToDeviceMessenger>,
        private val matrixClientProvider: Provider<out MatrixClientProvider>,
    ) : Factory<DefaultTeamChatNewPhoneApproval> {
        override fun invoke(): DefaultTeamChatNewPhoneApproval = DefaultTeamChatNewPhoneApproval(store.invoke(), deviceApi.invoke(), messenger.invoke(), matrixClientProvider.invoke())
    }
}
