/*
 * Holds the paused state of an isCodeValid call. On resumption it records the delivered value,
 * flags its label and calls TeamChatSignUpApi.checkInviteCode again with a null code argument and
 * itself as the continuation. COROUTINE_SUSPENDED is passed back unchanged, and any other outcome
 * is wrapped in a Result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.element.android.features.login.impl.screens.teamchatsignup

import kotlin.coroutines.Continuation
import kotlin.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class `TeamChatSignUpApi$isCodeValid$1`(
    @JvmField val observer: TeamChatSignUpApi,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var label: Int = 0
    @JvmField var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // Flags the state machine as resumed before re-entering the suspend function
        this.label = this.label or Int.MIN_VALUE
        // The cast gives the member reference the three-argument shape that takes an explicit
        // continuation.
        val codeValid = (TeamChatSignUpApi::checkInviteCode as (TeamChatSignUpApi, String?, Continuation<Any?>) -> Any?)(observer, null, this)
        if (codeValid === COROUTINE_SUSPENDED) {
            return codeValid
        }
        return Result<Any?>(codeValid)
    }

}
