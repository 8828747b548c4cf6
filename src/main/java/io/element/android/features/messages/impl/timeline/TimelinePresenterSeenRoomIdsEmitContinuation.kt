package io.element.android.features.messages.impl.timeline

import io.element.android.features.invite.impl.DefaultSeenInvitesStore

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation used to resume the suspended emit of the seen room ids collector.
 */
@Suppress("UNCHECKED_CAST")
class TimelinePresenterSeenRoomIdsEmitContinuation(
    val owner: DefaultSeenInvitesStore.SeenRoomIdsCollector,
    completion: Continuation<*>?,
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Setting the sign bit marks this continuation as being resumed, so emit reuses it and its
        // saved label instead of starting a new call.
        label = label or Integer.MIN_VALUE
        // The null argument is not read on resumption; the saved state drives where emit
        // continues.
        return owner.emit(null as Set<String>?, this)
    }
}
