/*
 * Runs either TeamChatHeroLogo or RecordingRow again with stored arguments when invoked with a
 * composer, so one class serves both. The private constructor is reached only through the two
 * public ones. Each fixes classId and puts the modifier or the content lambda into first, so the
 * casts in invoke match.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.element.android.libraries.textcomposer.components.RecordingRow

class TeamChatHeroMultiLambda private constructor(
    private val classId: kotlin.Int,
    private val first: kotlin.Any,
    private val size: Float,
    private val changed: Int,
    private val defaultFlags: Int,
) : Function2<GapComposer, Int, Unit> {
    /**
     * classId 0: first holds a Modifier, which is cast back for TeamChatHeroLogo.
     */
    constructor(modifier: Modifier, size: Float, changed: Int, defaultFlags: Int) : this(0, modifier, size, changed, defaultFlags)
    /**
     * classId 1: first holds the content lambda, and RecordingRow takes size before it.
     */
    constructor(size: Float, contentLambda: ComposableLambdaImpl, changed: Int, defaultFlags: Int) : this(1, contentLambda, size, changed, defaultFlags)

    /**
     * The Int argument is unused. Both branches set the lowest changed bit and pass it through
     * updateChangedFlags.
     */
    override fun invoke(composer: GapComposer, p1: Int) {
        // classId selects which composable this shared lambda restarts
        when (this.classId) {
            0 -> TeamChatHeroLogo(this.first as Modifier, this.size, composer, updateChangedFlags(this.changed or 0b1), this.defaultFlags)
            else -> RecordingRow(this.size, this.first as ComposableLambdaImpl, composer, updateChangedFlags(this.changed or 0b1), this.defaultFlags)
        }
    }
}
