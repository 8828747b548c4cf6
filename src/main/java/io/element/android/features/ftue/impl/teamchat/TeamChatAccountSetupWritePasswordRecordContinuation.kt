/*
 * Re-enters TeamChatAccountSetup.writePasswordRecord when a suspended call resumes, passing this
 * object so the call continues from its label, result and password slot.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.ftue.impl.teamchat

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TeamChatAccountSetupWritePasswordRecordContinuation(
    val setup: TeamChatAccountSetup,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    /**
     * The resume call passes null for the password argument, so this field is the only place on
     * this object that can keep a password across a suspension.
     */
    var password: String? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`.value
        // The sign bit tells the suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        val outcome = (TeamChatAccountSetup::writePasswordRecord as (TeamChatAccountSetup, String?, Continuation<Any?>) -> Any?)(
            setup,
            null,
            this,
        )
        // The suspended marker goes up unchanged to resumeWith, which then waits for the next
        // resume.
        if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome
        }
        // A finished value is returned as it is, and resumeWith wraps it for the completion.
        return outcome
    }
}
