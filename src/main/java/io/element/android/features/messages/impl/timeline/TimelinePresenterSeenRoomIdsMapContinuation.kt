package io.element.android.features.messages.impl.timeline

import io.element.android.features.invite.impl.DefaultSeenInvitesStore

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation used to resume the suspended emit of the seen room ids collector.
 */
@Suppress("UNCHECKED_CAST")
class TimelinePresenterSeenRoomIdsMapContinuation(
    val owner: DefaultSeenInvitesStore.SeenRoomIdsCollector,
    completion: Continuation<*>?,
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var label = 0
    var result: Any? = null

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit tells emit it is resuming this existing continuation and must keep its
        // saved label.
        label = label or Integer.MIN_VALUE
        // The null argument is ignored on resumption; execution continues from the saved state.
        return owner.emit(null as Set<String>?, this)
    }
}
