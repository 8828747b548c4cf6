/*
 * Renders one timeline event inside a composition. invoke first builds a bit mask of which of its
 * three arguments changed, and skips the whole body when the mask matches the no-work pattern.
 * Otherwise it builds three click callbacks from the captured callbacks and the event. Each
 * callback is held in a remembered composer slot and rebuilt only when the event or the callback
 * it wraps changes. Everything then goes to
 * TeamChatViewOnceViewKt.TimelineItemEventContentView_4Nk5eYo, together with the protection state,
 * the three forwarded actions, the modifier and onAction.
 */
package io.element.android.features.messages.impl.timeline.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import io.element.android.features.messages.impl.timeline.components.event.TeamChatViewOnceViewKt
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState

class TimelineItemRowLambda0(
    val onEventAction: (Any?) -> Any?,
    val onEventIndexAction: (Any?, Any?) -> Any?,
    val protectionState: TimelineProtectionState,
    val onOtherEventAction: (Any?) -> Any?,
    val firstForwardedAction: (TimelineItem.Event) -> Unit,
    val secondForwardedAction: (TimelineItem.Event) -> Unit,
    val thirdForwardedAction: (TimelineItem.Event) -> Unit,
) : Function5<TimelineItem.Event, Modifier, (TimelineItem.Event) -> Unit, Composer, Int, Unit> {
    override fun invoke(
        event: TimelineItem.Event,
        modifier: Modifier,
        onAction: (TimelineItem.Event) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        // Each pair of bits in the mask records whether the matching argument changed since the last composition.
        var dirty: Int
        // The composer compares the event only when the caller left its bits empty, storing 4 for
        // a change and 2 for no change; otherwise the caller's bits are kept as they are.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(event)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        // The modifier and onAction follow the same pattern in their own bits: 32 or 16 for the
        // modifier, and 256 or 128 for onAction.
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(modifier)) 32 else 16)
        }
        if ((changed and 0x180) == 0) {
            dirty = dirty or (if (composer.changedInstance(onAction)) 256 else 128)
        }
        // The body is skipped only when dirty masked with 0x493 equals 1170, meaning bits 2, 16,
        // 128 and 1024 are set and bit 1 is clear; bit 1 is also passed on as the second argument.
        if (composer.shouldExecute((dirty and 0x493) != 1170, dirty and 1)) {
            val eventId = event.eventId
            val content = event.content
            val isMine = event.isMine
            val eventAction = onEventAction
            val eventChanged = dirty and 0xe
            // The callback is rebuilt when the captured callback differs or the event was marked
            // changed (4); an Empty slot means this is the first composition.
            val invalidContentClick = composer.changed(eventAction) or (eventChanged == 4)
            // The three rememberedValue reads take consecutive slots, so their order must stay the
            // same on every composition.
            var rememberedContentClick = composer.rememberedValue()
            val empty = Composer.Empty
            if (invalidContentClick || rememberedContentClick === empty) {
                rememberedContentClick = TimelineItemRowLambda13(0, event, eventAction)
                composer.updateRememberedValue(rememberedContentClick)
            }
            val contentClick = rememberedContentClick as () -> Unit
            val indexAction = onEventIndexAction
            val invalidIndexAction = composer.changed(indexAction) or (eventChanged == 4)
            var rememberedIndexAction = composer.rememberedValue()
            if (invalidIndexAction || rememberedIndexAction === empty) {
                rememberedIndexAction = TimelineItemRowLambda14(indexAction, event, 0)
                composer.updateRememberedValue(rememberedIndexAction)
            }
            val indexClick = rememberedIndexAction as (Any?) -> Unit
            val otherAction = onOtherEventAction
            val invalidOtherClick = (eventChanged == 4) or composer.changed(otherAction)
            var rememberedOtherClick = composer.rememberedValue()
            if (invalidOtherClick || rememberedOtherClick === empty) {
                rememberedOtherClick = TimelineItemRowLambda13(11, event, otherAction)
                composer.updateRememberedValue(rememberedOtherClick)
            }
            val otherClick = rememberedOtherClick as () -> Unit
            // The last masks move the modifier's bits (0x70, so 32 becomes 0x20000000) and
            // onAction's bits (0x180, so 256 becomes 4) into the positions the callee reads.
            TeamChatViewOnceViewKt.TimelineItemEventContentView_4Nk5eYo(
                eventId,
                content,
                contentClick,
                indexClick,
                protectionState,
                otherClick,
                firstForwardedAction,
                secondForwardedAction,
                thirdForwardedAction,
                modifier,
                onAction,
                isMine,
                composer,
                (dirty shl 24) and 0x70000000,
                (dirty shr 6) and 0xe,
                0
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
