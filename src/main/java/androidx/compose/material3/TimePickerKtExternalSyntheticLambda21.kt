/*
 * Focus callbacks tied to one time-picker state and chosen by `$r8$classId`. Ids 0, 1 and any id
 * above 2 turn off dial focusability once the observed element gains focus. Id 2 points downward
 * focus movement at the dial's requester while the dial is still focusable. Every branch acts only
 * on an AnalogTimePickerState and leaves other state types untouched.
 */
package androidx.compose.material3

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusStateImpl

class `TimePickerKt$$ExternalSyntheticLambda21`(
    @JvmField val `f$0`: TimePickerState,
    // Selects which focus callback this shared lambda class performs.
    @JvmField val `$r8$classId`: Int,
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        val classId = `$r8$classId`
        val unit = Unit
        val state = `f$0`
        when (classId) {
            0 -> {
                if ((arg as FocusStateImpl).isFocused && state is AnalogTimePickerState) {
                    state.isDialFocusable = false
                }
                return unit
            }
            1 -> {
                if ((arg as FocusStateImpl).isFocused && state is AnalogTimePickerState) {
                    state.isDialFocusable = false
                }
                return unit
            }
            2 -> {
                val properties = arg as FocusProperties
                if (state is AnalogTimePickerState) {
                    if (state.isDialFocusable) {
                        // Only the `down` direction is set; the other directions keep whatever
                        // they had.
                        properties.down = state.dialFocusRequester
                    }
                }
                return unit
            }
            else -> {
                if ((arg as FocusStateImpl).isFocused && state is AnalogTimePickerState) {
                    state.isDialFocusable = false
                }
                return unit
            }
        }
    }
}
