package io.element.android.features.messages.impl.timeline

import io.element.android.features.rageshake.impl.DefaultRageshakeFeatureAvailability

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation used to resume the suspended collect of the rageshake availability flow.
 */
@Suppress("UNCHECKED_CAST")
class TimelinePresenterRageshakeCollectContinuation(
    val owner: DefaultRageshakeFeatureAvailability.IsAvailableCollector,
    completion: Continuation<*>?,
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit tells collect it is resuming this continuation, so it keeps the
        // saved label rather than starting over.
        label = label or Integer.MIN_VALUE
        // The null value is not used when resuming; the saved state decides where collect
        // continues.
        return owner.collect(null as Boolean?, this)
    }
}
