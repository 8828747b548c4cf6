/*
 * Re-runs CallMenuItemKt.TimelineItemRow_ZDHFC_k with a fixed set of captured arguments whenever
 * it is invoked with a composer. The row data, the fourteen callbacks, the modifier and the
 * event-content lambda are passed through unchanged in declaration order. The incoming changed
 * value is ignored; the three stored masks and defaultFlags are used instead.
 */
package io.element.android.features.messages.impl.timeline.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.element.android.features.messages.impl.timeline.TimelineRoomInfo
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.libraries.matrix.api.timeline.Timeline

class TimelineItemRowLambda3(
    val timelineItem: TimelineItem,
    val timelineMode: Timeline.Mode,
    val roomInfo: TimelineRoomInfo,
    val firstOption: Boolean,
    val protectionState: TimelineProtectionState,
    val text: String,
    val secondOption: Boolean,
    val firstCallback: (Any?) -> Any?,
    val secondCallback: (Any?) -> Any?,
    val thirdCallback: (Any?) -> Any?,
    val fourthCallback: (Any?) -> Any?,
    val fifthCallback: (Any?, Any?) -> Any?,
    val sixthCallback: (Any?) -> Any?,
    val seventhCallback: (Any?) -> Any?,
    val eighthCallback: (Any?, Any?) -> Any?,
    val ninthCallback: (Any?, Any?) -> Any?,
    val tenthCallback: (Any?) -> Any?,
    val eleventhCallback: (Any?) -> Any?,
    val twelfthCallback: (Any?) -> Any?,
    val thirteenthCallback: (Any?) -> Any?,
    val fourteenthCallback: (Any?) -> Any?,
    val modifier: Modifier,
    val eventContent: Function5<TimelineItem.Event, Modifier, (TimelineItem.Event) -> Unit, Composer, Int, Unit>,
    val changedFlags: Int,
    val changedFlags1: Int,
    val changedFlags2: Int,
    val defaultFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Each stored mask goes through updateChangedFlags before reuse. Only the first also gets
        // bit 0 set, while the other two and defaultFlags keep their stored bits.
        val updatedFlags = updateChangedFlags(changedFlags or 1)
        val updatedFlags1 = updateChangedFlags(changedFlags1)
        val updatedFlags2 = updateChangedFlags(changedFlags2)
        // eventContent has the same Function5 shape that TimelineItemRowLambda0 implements, so an
        // instance of that class fits here.
        CallMenuItemKt.TimelineItemRow_ZDHFC_k(
            timelineItem,
            timelineMode,
            roomInfo,
            firstOption,
            protectionState,
            text,
            secondOption,
            firstCallback,
            secondCallback,
            thirdCallback,
            fourthCallback,
            fifthCallback,
            sixthCallback,
            seventhCallback,
            eighthCallback,
            ninthCallback,
            tenthCallback,
            eleventhCallback,
            twelfthCallback,
            thirteenthCallback,
            fourteenthCallback,
            modifier,
            eventContent,
            composer,
            updatedFlags,
            updatedFlags1,
            updatedFlags2,
            defaultFlags
        )
    }
}
