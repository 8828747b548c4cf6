/*
 * Writes the target offset straight into shared state and ignores the velocity, so the move is
 * immediate.
 */
package io.element.android.libraries.designsystem.teamchat

import androidx.compose.runtime.MutableFloatState

internal class TeamChatSwipeOffsetSetter(
    private val offset: MutableFloatState,
) : (Float, Float) -> Unit {
    override fun invoke(target: Float, velocity: Float) {
        offset.floatValue = target
    }
}
