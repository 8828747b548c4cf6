/*
 * Holds captured values for one of two single-argument callbacks and runs the one chosen by
 * `$r8$classId` when invoked. The constructor whose first argument is a Boolean sets id 0;
 * invoking that callback with a SemanticsPropertyReceiver adds dismiss, expand or collapse
 * accessibility actions for a SheetState. The constructor whose first argument is a Filled state
 * sets id 1; invoking that callback with a LazyListIntervalContent registers one lazy item per
 * timeline item. Fields `f$1` to `f$6` hold different types for each id, so each branch casts them
 * back to the types its constructor stored.
 */
package androidx.compose.material3

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.`Latch$await$2$2`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.semantics.AccessibilityAction
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticLambda0`
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListState.Filled
import io.element.android.features.messages.impl.pinned.list.PinnedMessagesListViewKtPinnedMessagesListLoadedLambda60InlinedItems3
import io.element.android.features.messages.impl.timeline.TimelineViewKtExternalSyntheticLambda19
import kotlinx.coroutines.CoroutineScope

class `BottomSheetKt$$ExternalSyntheticLambda11` : Function1<Any?, Any?> {
    /**
     * A value of 0 selects the semantics branch and any other value selects the lazy-list branch;
     * the two constructors set only 0 or 1.
     */
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$1`: Any?
    @JvmField val `f$0`: Boolean
    @JvmField val `f$2`: Any?
    @JvmField val `f$3`: Any?
    @JvmField val `f$4`: Any?
    @JvmField val `f$5`: Function<*>
    @JvmField val `f$6`: Any?

    constructor(
        filled: Filled,
        flag: Boolean,
        firstCallback: Function1<*, *>,
        secondCallback: Function1<*, *>,
        thirdCallback: Function1<*, *>,
        pairCallback: Function2<*, *, *>,
        state: MutableState<*>,
    ) {
        `$r8$classId` = 1
        `f$1` = filled
        `f$0` = flag
        `f$2` = firstCallback
        `f$3` = secondCallback
        `f$4` = thirdCallback
        `f$5` = pairCallback
        `f$6` = state
    }

    override fun invoke(arg: Any?): Any? {
        return when (`$r8$classId`) {
            0 -> {
                val sheetState = `f$1` as SheetState
                val dismissLabel = `f$2` as String?
                val expandLabel = `f$3` as String?
                val collapseLabel = `f$4` as String?
                val onDismiss = `f$5` as Function0<*>
                val scope = `f$6` as CoroutineScope
                val receiver = arg as SemanticsPropertyReceiver
                // Accessibility actions are only offered while the flag is set
                if (`f$0`) {
                    val dismissAction = `ScrimKt$$ExternalSyntheticLambda3`(2, onDismiss)
                    receiver.set(SemanticsActions.Dismiss, AccessibilityAction(dismissLabel, dismissAction))
                    // Expand is offered only when the sheet currently rests partially expanded.
                    // Otherwise Collapse is offered only if the anchors have a partially expanded
                    // position, so a sheet without that anchor gets neither action.
                    val currentValue = sheetState.getCurrentValue()
                    val partiallyExpanded = SheetValue.PartiallyExpanded
                    if (currentValue == partiallyExpanded) {
                        val expandAction = `WorkerUpdater$$ExternalSyntheticLambda0`(sheetState, scope, sheetState, 6)
                        receiver.set(SemanticsActions.Expand, AccessibilityAction(expandLabel, expandAction))
                    } else if (sheetState.anchoredDraggableState.getAnchors().hasPositionFor(partiallyExpanded)) {
                        // Id 0 of this callback asks confirmValueChange about PartiallyExpanded
                        // and launches a coroutine in scope only if the change is approved. It
                        // returns true either way.
                        val collapseAction = `BottomSheetKt$$ExternalSyntheticLambda17`(sheetState, scope, 0)
                        receiver.set(SemanticsActions.Collapse, AccessibilityAction(collapseLabel, collapseAction))
                    }
                }
                Unit
            }
            else -> {
                val filled = `f$1` as Filled
                val firstCallback = `f$2` as Function1<*, *>
                val secondCallback = `f$3` as Function1<*, *>
                val thirdCallback = `f$4` as Function1<*, *>
                val pairCallback = `f$5` as Function2<*, *, *>
                val state = `f$6` as MutableState<*>
                val content = arg as LazyListIntervalContent
                val timelineItems = filled.timelineItems
                val keySelector = TimelineViewKtExternalSyntheticLambda19(23)
                val contentTypeSelector = TimelineViewKtExternalSyntheticLambda19(24)
                // The item count is the list size, so an empty list registers no items.
                val size = timelineItems.size
                // Both factories capture the same timelineItems list that the item content
                // receives, so all three work from one list.
                val keyFactory = `Latch$await$2$2`(27, keySelector, timelineItems)
                val contentTypeFactory = `Latch$await$2$2`(28, contentTypeSelector, timelineItems)
                // The item content also receives the Filled state, the flag and every callback, so
                // each item uses the values captured at construction.
                val itemContent = PinnedMessagesListViewKtPinnedMessagesListLoadedLambda60InlinedItems3(
                    timelineItems,
                    filled,
                    `f$0`,
                    firstCallback,
                    secondCallback,
                    thirdCallback,
                    pairCallback,
                    state,
                )
                content.items(size, keyFactory, contentTypeFactory, ComposableLambdaImpl(802480018, itemContent, true))
                Unit
            }
        }
    }

    constructor(
        actionsEnabled: Boolean,
        sheetState: SheetState,
        dismissLabel: String,
        expandLabel: String,
        collapseLabel: String,
        onDismiss: Function0<*>,
        scope: CoroutineScope,
    ) {
        // Fields are assigned in a different order from the other constructor, but each branch
        // reads them by name, so only which value lands in which field matters.
        `$r8$classId` = 0
        `f$0` = actionsEnabled
        `f$1` = sheetState
        `f$2` = dismissLabel
        `f$3` = expandLabel
        `f$4` = collapseLabel
        `f$5` = onDismiss
        `f$6` = scope
    }
}
