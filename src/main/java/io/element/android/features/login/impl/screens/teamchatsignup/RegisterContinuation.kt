/*
 * Holds the paused state of a call to register_BWLJW6A on a RoomMembershipObserver. When resumed,
 * it records the delivered value, flags its label and calls that function again with three null
 * arguments and itself as the continuation. COROUTINE_SUSPENDED is returned unchanged, and any
 * other outcome is wrapped in a Result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.element.android.features.login.impl.screens.teamchatsignup

import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import kotlin.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class `TeamChatSignUpApi$register$1`(
    @JvmField val observer: RoomMembershipObserver,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var label: Int = 0
    @JvmField var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Flags the state machine as resumed before re-entering the suspend function
        this.label = this.label or Int.MIN_VALUE
        val outcome = observer.register_BWLJW6A(null, null, null, this)
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        return Result<Any?>(outcome)
    }

}
