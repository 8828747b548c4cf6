@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.messages.impl.messagecomposer

import android.net.Uri
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * State machine continuation for the suspending [MessageComposerPresenter.isRefusedForSafety] call.
 */
internal class IsRefusedForSafetyContinuation(
    private val presenter: MessageComposerPresenter,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var list: List<*>? = null
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the whole Result, failure included; the re-entered call unwraps it.
        this.result = result
        // The sign bit tells the state machine that it is being resumed.
        this.label = label or Int.MIN_VALUE
        // Re-enters isRefusedForSafety with this continuation in place of real arguments.
        return (MessageComposerPresenter::isRefusedForSafety as (MessageComposerPresenter, Uri?, String?, Continuation<Any?>) -> Any?)(
            presenter,
            null,
            null,
            this,
        )
    }
}
