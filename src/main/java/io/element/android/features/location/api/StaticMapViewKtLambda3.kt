package io.element.android.features.location.api

import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.ui.input.key.`Key$$ExternalSyntheticOutline0`

/**
 * Shared lambda that updates [state]; [classId] selects whether it is incremented or reset.
 */
class StaticMapViewKtLambda3(
    val state: ParcelableSnapshotMutableIntState,
    val classId: Int,
) : Function0<Any?> {
    /**
     * Every id except 2 passes state and 1 to the shared helper, while id 2 resets the value to
     * zero.
     */
    override fun invoke(): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                `Key$$ExternalSyntheticOutline0`.m(state, 1)
                return unit
            }
            1 -> {
                `Key$$ExternalSyntheticOutline0`.m(state, 1)
                return unit
            }
            2 -> {
                // Writing intValue on snapshot state recomposes anything that reads it.
                state.intValue = 0
                return unit
            }
            3 -> {
                `Key$$ExternalSyntheticOutline0`.m(state, 1)
                return unit
            }
            4 -> {
                `Key$$ExternalSyntheticOutline0`.m(state, 1)
                return unit
            }
            5 -> {
                `Key$$ExternalSyntheticOutline0`.m(state, 1)
                return unit
            }
            else -> {
                `Key$$ExternalSyntheticOutline0`.m(state, 1)
                return unit
            }
        }
    }
}
