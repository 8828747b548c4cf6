package io.element.android.features.lockscreen.impl.panic

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import androidx.core.app.NotificationManagerCompat
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.teamchat.TeamChatDurations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

class DefaultPanicWiper(
    private val logoutUseCase: Lazy<DefaultLogoutUseCase>,
    private val appDataEraser: AppDataEraser,
    private val coroutineScope: CoroutineScope,
    private val dispatchers: CoroutineDispatchers,
) : PanicWiper {
    private val _isWiping = MutableStateFlow(false)
    val isWiping: StateFlow<Boolean> = _isWiping

    override fun wipe() {
        // Only one wipe at a time.
        if (_isWiping.getAndUpdate { true }) {
            return
        }

        Timber.w("Erasing the app")

        // Remove the local notifications before anything else.
        try {
            // A failure to cancel notifications is only logged, so the logout and erasure below
            // still run.
            NotificationManagerCompat.from(appDataEraser.context).cancelAll()
        } catch (e: Exception) {
            Timber.w(e, "Could not remove the notifications")
        }

        coroutineScope.launch {
            // The logout runs as its own job in the outer scope on the main dispatcher, so a
            // failing logout cannot cancel the erasure.
            val signOut = coroutineScope.launch(dispatchers.main) {
                try {
                    logoutUseCase.value.logoutAll(ignoreSdkError = true)
                } catch (e: Exception) {
                    // The local data is erased either way, see below.
                    Timber.w(e, "Could not log out of the sessions")
                }
            }

            // The local data is only erased once the logout has been attempted, or has taken longer than its time limit.
            withContext(dispatchers.io) {
                withTimeoutOrNull(TeamChatDurations.fromLowered(DefaultPanicWiperKt.PANIC_SIGN_OUT_TIMEOUT)) { signOut.join() }
            }

            // The encryption key is erased before the disk caches.
            appDataEraser.eraseEncryptionKey()
            appDataEraser.eraseDiskCaches()
        }
    }

    @Volatile private var tcLockdownRequested = false
    @Volatile private var decoyWipeRequested = false

    override fun setTcLockdownRequested(requested: Boolean) {
        tcLockdownRequested = requested
    }

    override fun setDecoyWipeRequested(requested: Boolean) {
        decoyWipeRequested = requested
    }

    override fun onInvalidAttempt() {
        if (tcLockdownRequested || decoyWipeRequested) wipe()
    }

    /** Metro's factory as the DI graph creates it; the logout use case is built only when a wipe signs out. */
    class MetroFactory(
        private val logoutUseCase: Provider<out DefaultLogoutUseCase>,
        private val appDataEraser: Provider<out AppDataEraser>,
        private val coroutineScope: Provider<out CoroutineScope>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<DefaultPanicWiper> {
        override fun invoke(): DefaultPanicWiper = DefaultPanicWiper(lazy { logoutUseCase.invoke() }, appDataEraser.invoke(), coroutineScope.invoke(), dispatchers.invoke())
    }
}
