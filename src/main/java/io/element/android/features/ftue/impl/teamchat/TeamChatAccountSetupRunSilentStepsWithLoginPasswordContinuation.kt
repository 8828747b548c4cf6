/*
 * Re-enters TeamChatAccountSetup.runSilentStepsWithLoginPassword when a suspended call resumes. It
 * also carries slots for a count, an index, a pending login, a password and a record across
 * suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.ftue.impl.teamchat

import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword.PendingLogin

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TeamChatAccountSetupRunSilentStepsWithLoginPasswordContinuation(
    val setup: TeamChatAccountSetup,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    /**
     * None of these slots is set by this class; each keeps its default, 0 or null, until the
     * resumed function writes it.
     */
    var count: Int = 0
    var index: Int = 0
    var pendingLogin: PendingLogin? = null
    var password: String? = null
    var record: TeamChatPasswordRecord? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        // The sign bit tells the suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        // No arguments are passed apart from the receiver and this continuation, so all progress
        // has to live in the fields above.
        return (TeamChatAccountSetup::runSilentStepsWithLoginPassword as (TeamChatAccountSetup, Continuation<Any?>) -> Any?)(
            setup,
            this,
        )
    }
}
