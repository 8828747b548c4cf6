package io.element.android.features.location.api

import androidx.compose.runtime.MutableIntState

/**
 * Shared lambda that updates [state]; [classId] selects whether it is incremented or reset.
 */
class StaticMapViewKtLambda3(
    val state: MutableIntState,
    val classId: Int,
) : Function0<Any?> {
    /**
     * Every id except 2 adds 1 to the state, while id 2 resets the value to
     * zero.
     */
    override fun invoke(): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                state.intValue += 1
                return unit
            }
            1 -> {
                state.intValue += 1
                return unit
            }
            2 -> {
                // Writing intValue on snapshot state recomposes anything that reads it.
                state.intValue = 0
                return unit
            }
            3 -> {
                state.intValue += 1
                return unit
            }
            4 -> {
                state.intValue += 1
                return unit
            }
            5 -> {
                state.intValue += 1
                return unit
            }
            else -> {
                state.intValue += 1
                return unit
            }
        }
    }
}
