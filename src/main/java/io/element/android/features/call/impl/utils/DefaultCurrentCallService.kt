package io.element.android.features.call.impl.utils

import dev.zacsweers.metro.internal.Factory
import io.element.android.features.call.api.CurrentCall
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The call the app is in, [CurrentCall.None] while none runs; the call screen sets it while its call is joined. */
class DefaultCurrentCallService {
    private val mutableCurrentCall = MutableStateFlow<CurrentCall>(CurrentCall.None)
    val currentCall: StateFlow<CurrentCall> = mutableCurrentCall.asStateFlow()

    private val mutableIsInCall = MutableStateFlow(false)
    val isInCallFlow: StateFlow<Boolean> = mutableIsInCall.asStateFlow()

    fun onCallStarted(call: CurrentCall) {
        mutableCurrentCall.value = call
        mutableIsInCall.value = call != CurrentCall.None
    }

    fun onCallEnded() = onCallStarted(CurrentCall.None)

    /** Metro's factory of this binding, as the DI graph creates it (`MetroFactory.INSTANCE`). */
    class MetroFactory : Factory<DefaultCurrentCallService> {
        override fun invoke(): DefaultCurrentCallService = DefaultCurrentCallService()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
