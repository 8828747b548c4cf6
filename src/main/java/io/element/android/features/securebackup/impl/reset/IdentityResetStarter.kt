package io.element.android.features.securebackup.impl.reset

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.encryption.IdentityResetHandle
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Starts the reset of the account's identity for the reset flow and keeps its handle, so the steps of the flow
 * use one reset; [cancel] ends a reset left open, in the session's scope.
 */
class IdentityResetStarter(
    private val encryptionService: RustEncryptionService,
    private val sessionCoroutineScope: CoroutineScope,
) {
    private val mutex = Mutex()

    @Volatile
    var currentHandle: IdentityResetHandle? = null
        private set

    /** Whether this device is verified now: so it is once the reset went through. */
    val isDeviceVerified: Boolean get() = encryptionService.deviceVerifiedFlow.value

    /** The open reset, or a new one when none is open. */
    suspend fun start(): Result<IdentityResetHandle?> = mutex.withLock {
        currentHandle?.let { return Result.success(it) }
        encryptionService.startIdentityReset().onSuccess { currentHandle = it }
    }

    fun cancel() {
        val handle = currentHandle ?: return
        currentHandle = null
        sessionCoroutineScope.launch { handle.cancel() }
    }

    /** Metro's factory in the form the graph calls: the encryption service and the session's scope. */
    class MetroFactory(
        @JvmField val encryptionService: Provider<*>,
        @JvmField val sessionCoroutineScope: Provider<*>,
    ) : Factory<IdentityResetStarter> {
        override fun invoke(): IdentityResetStarter =
            IdentityResetStarter(encryptionService() as RustEncryptionService, sessionCoroutineScope() as CoroutineScope)
    }
}
