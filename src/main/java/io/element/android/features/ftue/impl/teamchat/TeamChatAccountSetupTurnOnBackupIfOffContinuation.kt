@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.ftue.impl.teamchat

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.ContinuationImpl

import kotlinx.coroutines.sync.Mutex

/**
 * Resumes turnOnBackupIfOff; mutex is kept here so the lock taken before suspending can still be
 * released after resuming.
 */
internal class TeamChatAccountSetupTurnOnBackupIfOffContinuation(
    val setup: TeamChatAccountSetup,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var mutex: Mutex? = null
    var owner: TeamChatAccountSetup? = null
    var flag: Boolean = false
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`.value
        // The sign bit tells the suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        val outcome = (TeamChatAccountSetup::turnOnBackupIfOff as (TeamChatAccountSetup, Continuation<Any?>) -> Any?)(
            setup,
            this,
        )
        // When the function suspends again, the marker is passed up unchanged so the caller waits
        // instead of taking it as a result.
        if (outcome === CoroutineSingletons.COROUTINE_SUSPENDED) {
            return outcome
        }
        // A finished call returns its value as is, since resumeWith wraps what invokeSuspend
        // returns in a Result for the completion.
        return outcome
    }
}
