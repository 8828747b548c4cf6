package io.element.android.features.invitepeople.impl

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.material3.`ListItemKt$$ExternalSyntheticLambda20`
import androidx.compose.runtime.internal.ComposableLambdaImpl

/**
 * Kind 0 forwards search activity as OnSearchActiveChanged, and p1 must then be a Boolean. Any
 * other kind adds one lazy item built from state and needs a LazyListIntervalContent.
 */
class InvitePeopleViewLambda2(
    @JvmField val state: DefaultInvitePeopleState,
    @JvmField val kind: Int,
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> {
            val it = p1 as Boolean
            state.eventSink.invoke(
                DefaultInvitePeopleEvent.OnSearchActiveChanged(it),
            )
            Unit
        }

        else -> {
            val lazyListIntervalContent = p1 as LazyListIntervalContent
            val block = `ListItemKt$$ExternalSyntheticLambda20`(23, state)
            lazyListIntervalContent.item(
                content = ComposableLambdaImpl(1219463824, block, true),
            )
            Unit
        }
    }
}
