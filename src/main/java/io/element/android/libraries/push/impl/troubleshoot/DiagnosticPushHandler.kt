package io.element.android.libraries.push.impl.troubleshoot

import dev.zacsweers.metro.internal.Factory
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Tells the push loopback test that the test push it sent came back through the push handling. */
class DiagnosticPushHandler {
    private val mutableState = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val state: SharedFlow<Unit> = mutableState.asSharedFlow()

    suspend fun handlePush() {
        mutableState.emit(Unit)
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<DiagnosticPushHandler> {
        override fun invoke(): DiagnosticPushHandler = DiagnosticPushHandler()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
