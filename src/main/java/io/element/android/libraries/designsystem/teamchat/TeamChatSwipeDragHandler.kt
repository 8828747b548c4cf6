/*
 * Turns each horizontal drag delta into a new swipe offset. Movement up to the revealed panel's
 * width is 1:1, movement past it is damped, and the result is capped at 1.3 times that width.
 * After every update it checks whether the offset has crossed half the active panel's width,
 * stores that in shared state, and fires haptic feedback only when the offset first enters that
 * zone.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlin.math.abs

internal class TeamChatSwipeDragHandler(
    private val startWidth: Float,
    private val endWidth: Float,
    private val haptic: HapticFeedback,
    private val offset: MutableFloatState,
    private val pastThreshold: MutableState<Boolean>,
) : (Float) -> Unit {
    @Suppress("CognitiveComplexMethod")
    override fun invoke(delta: Float) {
        var next = offset.floatValue + delta
        // Rubber band: 1:1 while revealing a panel, then 0.25x damping
        // once the drag goes past the panel's width.
        if (next > startWidth) {
            // Example: with startWidth 100, offset 90 and delta 30, next is 120, which is damped
            // to 100 + 20 * 0.25 = 105.
            next = startWidth + (next - startWidth) * 0.25f
        } else if (next < -endWidth) {
            next = -endWidth + (next + endWidth) * 0.25f
        }
        val maxStretch = 1.3f
        // With startWidth 100 and endWidth 80, the stored offset stays within -104 to 130.
        offset.floatValue = next
            .coerceIn(-endWidth * maxStretch, startWidth * maxStretch)
        // A zero or positive offset is measured against the start panel, and a negative offset
        // against the end panel.
        val threshold = if (offset.floatValue >= 0) startWidth / 2f else endWidth / 2f
        // Requiring threshold > 0 means a side with zero width never counts as past.
        val nowPast = threshold > 0f && abs(offset.floatValue) >= threshold
        if (nowPast != pastThreshold.value) {
            pastThreshold.value = nowPast
            if (nowPast) haptic.performHapticFeedback(HapticFeedbackType.GestureThresholdActivate)
        }
    }
}
