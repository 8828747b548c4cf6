/*
 * Re-enters TeamChatAccountSetup.hasSurelyNothingToKeep when a suspended call resumes, passing
 * this object so the call continues from its label and result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.ftue.impl.teamchat

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TeamChatAccountSetupHasSurelyNothingToKeepContinuation(
    val setup: TeamChatAccountSetup,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Result.value holds either the plain value or the wrapped failure, so an exception
        // reaches the resumed function without being thrown here.
        this.result = result.value
        // The sign bit tells the suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        return (TeamChatAccountSetup::hasSurelyNothingToKeep as (TeamChatAccountSetup, Continuation<Any?>) -> Any?)(
            setup,
            this,
        )
    }
}
