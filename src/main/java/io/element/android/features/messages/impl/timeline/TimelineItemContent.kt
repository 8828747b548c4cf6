/*
 * Builds the composable content for one timeline row by index, pairing an optional one-time entry
 * animation with a TimelineItemRow. The class holds the item list, the timeline state and the
 * stable callbacks. invoke looks up the item, claims its pending appearance from arrivals, turns
 * that appearance into a graphicsLayer modifier and hands everything to TimelineItemRow. The
 * arrivals map is shared and changed here, so each entry is used up by the first composition of
 * its row.
 */
package io.element.android.features.messages.impl.timeline

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import io.element.android.features.messages.impl.timeline.components.TimelineItemRow
import io.element.android.features.messages.impl.timeline.model.TimelineItem
import io.element.android.features.messages.impl.timeline.model.virtual.TimelineItemTypingNotificationModel
import io.element.android.features.messages.impl.timeline.protection.TimelineProtectionState
import io.element.android.libraries.designsystem.teamchat.rememberTeamChatReducedMotion
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId

/**
 * Renders one row of the timeline list. A row with a pending entry in [arrivals] animates in
 * once, unless reduced motion is requested.
 */
class TimelineItemContent(
    private val items: List<TimelineItem>,
    private val state: TimelineState,
    private val roomInfoWithoutTyping: TimelineRoomInfo,
    private val stableTimelineProtectionState: TimelineProtectionState,
    private val stableOnUserDataClick: (UserId) -> Unit,
    private val stableOnLinkClick: (LinkData) -> Unit,
    private val onLinkLongClick: (LinkData) -> Unit,
    private val stableOnContentClick: (TimelineItem.Event) -> Unit,
    private val stableOnGalleryItemClick: (Boolean, TimelineItem.Event) -> Unit,
    private val stableOnMessageLongClick: (TimelineItem.Event) -> Unit,
    private val inReplyToClick: (EventId) -> Unit,
    private val stableOnReactionClick: (key: String, TimelineItem.Event) -> Unit,
    private val stableOnReactionLongClick: (key: String, TimelineItem.Event) -> Unit,
    private val stableOnMoreReactionsClick: (TimelineItem.Event) -> Unit,
    private val stableOnReadReceiptClick: (TimelineItem.Event) -> Unit,
    private val stableOnJoinCallClick: (RoomId) -> Unit,
    private val stableOnSwipeToReply: (TimelineItem.Event) -> Unit,
    private val eventSink: (TimelineEvents) -> Unit,
    private val arrivals: TeamChatTimelineArrivals,
) {
    @Composable
    operator fun invoke(index: Int) {
        // The index must lie within items; an out-of-range index throws.
        val timelineItem = items[index]
        // Takes this row's pending animation out of [arrivals], so it plays only once.
        val arrival = remember(timelineItem.identifier()) {
            // Because remember is keyed on the identifier, the removal runs only on the first
            // composition for that key and recompositions reuse the cached value; a row composed
            // again later finds nothing left and gets None.
            arrivals.toAnimate.remove(timelineItem.identifier()) ?: TeamChatAppear.None
        }
        // The arrival has already been taken even when reduced motion is on, so reduced motion
        // drops the animation instead of saving it for later.
        val reducedMotion = rememberTeamChatReducedMotion()
        val animationModifier = if (arrival == TeamChatAppear.None || reducedMotion) {
            Modifier
        } else {
            // progress goes from 0 at the start of the entry to 1 at the resting position.
            val progress = remember { Animatable(initialValue = 0f) }
            // Keyed on Unit, the animation starts once per composition of this row, and
            // recomposition does not restart it.
            LaunchedEffect(Unit) {
                when (arrival) {
                    // Stage uses a fixed-length decelerating tween; Arrival and any other
                    // appearance use STAGING_ARRIVAL_SPRING.
                    TeamChatAppear.Stage ->
                        progress.animateTo(
                            targetValue = 1f,
                            animationSpec = tween(
                                durationMillis = TeamChatStagingMotion.STAGE_DURATION_MILLIS,
                                easing = TeamChatStagingMotion.DECELERATE_EASING,
                            ),
                        )
                    else -> progress.animateTo(targetValue = 1f, animationSpec = STAGING_ARRIVAL_SPRING)
                }
            }
            when (arrival) {
                TeamChatAppear.Arrival -> {
                    Modifier.graphicsLayer {
                        // Reading progress.value inside the layer block means only the layer
                        // updates on each frame. At progress 0 the row sits one full row height
                        // below its place, at 0.5 half a height below, and at 1 in place. Alpha is
                        // not changed.
                        translationY = (1f - progress.value) * size.height
                    }
                }
                // Other appearances slide in sideways, mirrored for right-to-left layouts.
                else -> {
                    // The layout direction is read here, during composition, because the
                    // graphicsLayer block is not a composable scope.
                    val rtl = LocalLayoutDirection.current == LayoutDirection.Rtl
                    Modifier.graphicsLayer {
                        // Both offsets scale with the inset left, and alpha fades in as it goes.
                        val fraction = teamChatStagedRowInsetFraction(progress.value)
                        val slide = if (rtl) TeamChatStagingMotion.HORIZONTAL_OFFSET_FRACTION else -TeamChatStagingMotion.HORIZONTAL_OFFSET_FRACTION
                        // For example, with fraction 0.5 the row is shifted by half of
                        // HORIZONTAL_OFFSET_FRACTION times its width, to the left in left-to-right
                        // layouts and to the right in right-to-left ones, and it is drawn at alpha
                        // 0.5.
                        translationX = fraction * (slide * size.width)
                        translationY = fraction * (TeamChatStagingMotion.LIFT_FRACTION * size.height)
                        alpha = 1f - fraction
                    }
                }
            }
        }
        // isLastOutgoingMessage is true only when the timeline is live and the latest event
        // exists, is the user's own and has this item's identifier.
        TimelineItemRow(
            timelineItem = timelineItem,
            timelineMode = state.timelineMode,
            timelineRoomInfo = if ((timelineItem as? TimelineItem.Virtual)?.model is TimelineItemTypingNotificationModel) {
                // Only the typing-notification virtual row gets the full timelineRoomInfo; every
                // other row gets roomInfoWithoutTyping.
                state.timelineRoomInfo
            } else {
                roomInfoWithoutTyping
            },
            isLastOutgoingMessage = state.isLive &&
                state.lastTimelineEvent != null &&
                state.lastTimelineEvent.isMine &&
                state.lastTimelineEvent.id == timelineItem.identifier(),
            timelineProtectionState = stableTimelineProtectionState,
            focusedEventId = state.focusedEventId,
            displayThreadSummaries = state.displayThreadSummaries,
            onUserDataClick = stableOnUserDataClick,
            onLinkClick = stableOnLinkClick,
            onLinkLongClick = onLinkLongClick,
            onContentClick = stableOnContentClick,
            onGalleryItemClick = stableOnGalleryItemClick,
            onMessageLongClick = stableOnMessageLongClick,
            onReadReceiptClick = stableOnReadReceiptClick,
            inReplyToClick = inReplyToClick,
            onReactionClick = stableOnReactionClick,
            onReactionLongClick = stableOnReactionLongClick,
            onMoreReactionsClick = stableOnMoreReactionsClick,
            onJoinCallClick = stableOnJoinCallClick,
            onSwipeToReply = stableOnSwipeToReply,
            eventSink = eventSink,
            modifier = Modifier.then(animationModifier),
        )
    }
}
