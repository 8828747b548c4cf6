/*
 * Sends one encrypted to-device event to the given devices of the client's own account, and
 * reports the outcome as a Result instead of throwing. The send counts as failed only when every
 * targeted device failed; partial failures are logged and count as success.
 */
package io.element.android.libraries.matrix.impl.teamchat

import dev.zacsweers.metro.Inject
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient
import java.util.concurrent.CancellationException
import timber.log.Timber

@Inject
class RustTeamChatToDeviceMessenger {
    suspend fun sendToOwnDevices(
        client: RustMatrixClient?,
        eventType: String,
        deviceIds: List<String>,
        content: String,
    ): Result<Unit> {
        val rustClient = client ?: return Result.failure(IllegalStateException("No client"))
        val innerClient = rustClient.innerClient
        // The null-client check runs first, so a missing client fails even when the list is empty.
        if (deviceIds.isEmpty()) return Result.success(Unit)
        return try {
            val sendResult = innerClient.sendEncryptedToDeviceMessage(
                eventType,
                mapOf(rustClient.sessionId.value to deviceIds),
                content,
            )
            // Failures are counted across every user key in the result map.
            val failures = sendResult.failures.values.sumOf { it.size }
            // With 3 devices, 3 failures give a failure, while 1 failure gives success with a
            // warning.
            if (failures >= deviceIds.size) {
                Result.failure(IllegalStateException("Could not be sent to any device"))
            } else {
                if (failures > 0) {
                    Timber.w("TeamChat: a message could not be sent to $failures device(s)")
                }
                Result.success(Unit)
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation propagates rather than being turned into a
            // failure Result.
            throw e
        } catch (e: Exception) {
            Timber.w(e, "TeamChat: could not send a message to the other devices")
            Result.failure(e)
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<RustTeamChatToDeviceMessenger> {
        override fun invoke(): RustTeamChatToDeviceMessenger = RustTeamChatToDeviceMessenger()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
