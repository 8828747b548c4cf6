package io.element.android.features.call.impl.ui

/**
 * Fires one fixed event chosen by classId, so each variant is a reusable no-argument callback.
 */
internal class CallScreenEventSinkLambda(private val state: CallScreenState, private val classId: Int) : () -> Unit {
    override fun invoke() {
        // Variant 0 asks for a new call, every other variant hangs up.
        when (classId) {
            0 -> state.eventSink(CallScreenEvent.CallAgain)
            else -> state.eventSink(CallScreenEvent.Hangup)
        }
    }
}
