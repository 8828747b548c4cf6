package io.element.android.features.call.impl.utils

import io.element.android.features.call.api.CurrentCall
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The call the app is in, if any; the call screen sets it while a call runs. */
class DefaultCurrentCallService {
    private val mutableCurrentCall = MutableStateFlow<CurrentCall?>(null)

    /** Null while no call runs. */
    val currentCall: StateFlow<CurrentCall?> = mutableCurrentCall.asStateFlow()

    private val mutableIsInCall = MutableStateFlow(false)
    val isInCallFlow: StateFlow<Boolean> = mutableIsInCall.asStateFlow()

    fun onCallStarted(call: CurrentCall) {
        mutableCurrentCall.value = call
        mutableIsInCall.value = true
    }

    fun onCallEnded() {
        mutableCurrentCall.value = null
        mutableIsInCall.value = false
    }
}
