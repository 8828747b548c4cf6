@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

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

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit marks this continuation as resumed.
        label = label or Integer.MIN_VALUE
        // The call runs again with this continuation as its caller; the value is not kept, so it runs as for none.
        return (DefaultSeenInvitesStore.SeenRoomIdsCollector::emit as (DefaultSeenInvitesStore.SeenRoomIdsCollector, Set<String>?, Continuation<Any?>) -> Any?)(owner, null, this)
    }
}
