/*
 * Wraps a call to TeamChatCardSegment in a function object that takes a composer and change flags.
 * It keeps isFirst, isLast, modifier, inset and content so they can be passed on when it is
 * invoked.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class TeamChatCardSegmentComposable(
    private val isFirst: Boolean,
    private val isLast: Boolean,
    private val modifier: Modifier,
    private val inset: Dp,
    private val content: ComposableLambdaImpl,
) : (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, changed: Int) {
        // The flags passed on come from a fixed constant run through updateChangedFlags, not from
        // the incoming changed argument.
        TeamChatCardSegment(
            isFirst = isFirst,
            isLast = isLast,
            modifier = modifier,
            inset = inset,
            content = content,
            composer = composer,
            changed = updateChangedFlags(27649),
        )
    }
}
