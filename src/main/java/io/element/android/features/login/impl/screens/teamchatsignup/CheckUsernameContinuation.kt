/*
 * Holds the paused state of a call to checkUsername_gIAlu_s on a RoomMembershipObserver. When
 * resumed, it records the delivered value, flags its label and calls that function again with
 * itself as the continuation. COROUTINE_SUSPENDED passes straight back to the caller, and any
 * other outcome is wrapped in a Result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.element.android.features.login.impl.screens.teamchatsignup

import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import kotlin.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class `TeamChatSignUpApi$checkUsername$1`(
    @JvmField val observer: RoomMembershipObserver,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var label: Int = 0
    /**
     * The raw value from the latest resumption, taken out of its Result before re-entry.
     */
    @JvmField var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Flags the state machine as resumed before re-entering the suspend function
        this.label = this.label or Int.MIN_VALUE
        val outcome = observer.checkUsername_gIAlu_s(null, this)
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        return Result<Any?>(outcome)
    }

}
