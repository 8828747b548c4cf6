package io.element.android.features.messages.impl.timeline

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring

/** How a timeline row appears: not animated, the own message just sent, one that arrived, or a staged row. */
enum class TeamChatAppear { None, Send, Arrival, Stage }

/** The motion of the rows that slide into the timeline. */
object TeamChatStagingMotion {
    const val STAGE_DURATION_MILLIS = 320
    val DECELERATE_EASING = LinearOutSlowInEasing

    /** How far a row starts aside, as a part of its width. */
    const val HORIZONTAL_OFFSET_FRACTION = 0.08f

    /** How far a row starts below its place, as a part of its height. */
    const val LIFT_FRACTION = 0.15f
}

/** The spring of a row that arrives or is sent. */
val STAGING_ARRIVAL_SPRING: AnimationSpec<Float> = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessMediumLow)

/** The part of its inset a staged row still has at [progress] (0 at the start, 1 at its place): 1 down to 0. */
fun teamChatStagedRowInsetFraction(progress: Float): Float = 1f - progress.coerceIn(0f, 1f)
