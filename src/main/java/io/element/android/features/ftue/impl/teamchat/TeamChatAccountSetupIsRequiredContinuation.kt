/*
 * Re-enters TeamChatAccountSetup.isRequired when a suspended call resumes, passing this object,
 * which also has an extra owner slot, as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.ftue.impl.teamchat

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TeamChatAccountSetupIsRequiredContinuation(
    val setup: TeamChatAccountSetup,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    /**
     * This class never writes owner, so it stays null until the resumed function stores something
     * in it.
     */
    var owner: TeamChatAccountSetup? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit tells the suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        return (TeamChatAccountSetup::isRequired as (TeamChatAccountSetup, Continuation<Any?>) -> Any?)(
            setup,
            this,
        )
    }
}
