/*
 * Re-enters TeamChatAccountSetup.resetIdentity when a suspended call resumes. It also has identity
 * and value slots, which this class never writes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package io.element.android.features.ftue.impl.teamchat

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class TeamChatAccountSetupResetIdentityContinuation(
    val setup: TeamChatAccountSetup,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var identity: String? = null
    var value: Any? = null
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`.value
        // The sign bit tells the suspend function that it is being resumed.
        label = label or Int.MIN_VALUE
        // Only null is passed for the middle argument, so on resume any data the call needs must
        // come from this object's fields.
        return (TeamChatAccountSetup::resetIdentity as (TeamChatAccountSetup, Any?, Continuation<Any?>) -> Any?)(
            setup,
            null,
            this,
        )
    }
}
