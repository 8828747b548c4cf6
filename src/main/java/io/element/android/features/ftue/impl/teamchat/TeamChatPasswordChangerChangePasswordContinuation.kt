@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.element.android.features.ftue.impl.teamchat

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resumes changePassword, passing the changer as the
 * receiver.
 */
internal class TeamChatPasswordChangerChangePasswordContinuation(
    val changer: TeamChatPasswordChanger,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`.value
        // The sign bit tells the suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        // The null arguments are not used on resume, since the resumed step takes its state from
        // this object.
        // When the call suspends again, the marker is passed up unchanged; otherwise the value is
        // returned as is for the completion.
        return (TeamChatPasswordChanger::changePassword as (TeamChatPasswordChanger, String?, String?, Continuation<Any?>) -> Any?)(changer, null, null, this)
    }
}
