/*
 * Stores the arguments of one of two composable calls and replays that call when invoked with a
 * Composer and change flags. The public constructors fix classId: 0 for the badge overlay, 1 for
 * the text editing content. invoke dispatches on classId and casts the untyped stored fields back
 * to the types each call takes.
 */
package io.element.android.features.messages.impl.timeline.components

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.unit.Dp

import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextEditingContent
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextEditingSession
import io.element.android.features.messages.impl.timeline.model.TimelineItem

import kotlinx.collections.immutable.ImmutableList

// Restart lambda shared by FloatingDateBadgeOverlay (classId 0) and TextEditingContent (classId 1).
public class FloatingDateBadgeKtExternalSyntheticLambda4 private constructor(
    public val classId: Int,
    public val stateOrSession: Any?,
    public val itemsOrCallback: Any?,
    public val flag: Boolean,
    public val amount: Float,
) : (Composer, Int) -> Unit {

    /**
     * Sets classId to 0; the variant argument is not stored.
     */
    public constructor(state: LazyListState, list: ImmutableList<*>, flag: Boolean, amount: Float, variant: Int) :
        this(0, state, list, flag, amount)

    /**
     * Sets classId to 1 and keeps the function in the slot the overlay uses for its list; variant
     * is ignored.
     */
    public constructor(session: TextEditingSession, flag: Boolean, amount: Float, function: Function1<*, *>, variant: Int) :
        this(1, session, function, flag, amount)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Any classId other than 0 takes the text editing branch.
        when (classId) {
            // A stored field of the wrong type makes these casts throw ClassCastException; amount
            // is wrapped as a Dp only here.
            0 -> FloatingDateBadgeOverlay(
                stateOrSession as LazyListState,
                itemsOrCallback as ImmutableList<TimelineItem>,
                flag,
                Dp(amount),
                composer,
                updateChangedFlags(7),
            )
            else -> TextEditingContent(
                stateOrSession as TextEditingSession,
                flag,
                amount,
                itemsOrCallback as (Any?) -> Unit,
                composer,
                updateChangedFlags(1),
            )
        }
    }
}
