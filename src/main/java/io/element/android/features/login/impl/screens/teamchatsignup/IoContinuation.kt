@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.element.android.features.login.impl.screens.teamchatsignup

import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import kotlin.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for the suspend io call; it re-enters the call with the label marked as resumed.
 */
internal class `TeamChatSignUpApi$io$1`(
    @JvmField val observer: RoomMembershipObserver,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var label: Int = 0
    @JvmField var result: Any? = null

    /**
     * A COROUTINE_SUSPENDED result is returned unchanged; any other value is wrapped in a Result.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Flags the state machine as resumed before re-entering the suspend function
        this.label = this.label or Int.MIN_VALUE
        val outcome = observer.io_gIAlu_s(null, this)
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        return Result<Any?>(outcome)
    }

}
