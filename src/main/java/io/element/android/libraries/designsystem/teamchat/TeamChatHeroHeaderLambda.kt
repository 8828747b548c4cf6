/*
 * Holds the arguments of one TeamChatHeroHeader call so that invoking this object with a composer
 * runs that call again with the same values. The changed and defaultFlags masks are kept beside
 * the arguments and passed back on each run.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

class TeamChatHeroHeaderLambda(
    private val title: String,
    private val modifier: Modifier,
    private val subtitle: String,
    private val size: Float,
    private val slot: Function2<GapComposer, Int, Unit>,
    private val contentLambda: ComposableLambdaImpl,
    private val changed: Int,
    private val defaultFlags: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * The Int argument is ignored. The stored changed mask has its lowest bit set with or 0b1 and
     * goes through updateChangedFlags, while defaultFlags passes through unchanged.
     */
    override fun invoke(composer: GapComposer, p1: Int) {
        TeamChatHeroHeader(title, modifier, subtitle, size, slot, contentLambda, composer, updateChangedFlags(changed or 0b1), defaultFlags)
    }
}
