@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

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

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks this continuation as resumed.
        label = label or Integer.MIN_VALUE
        // The call runs again with this continuation as its caller; the value is not kept, so it runs as for none.
        return (DefaultRageshakeFeatureAvailability.IsAvailableCollector::collect as (DefaultRageshakeFeatureAvailability.IsAvailableCollector, Boolean?, Continuation<Any?>) -> Any?)(owner, null, this)
    }
}
