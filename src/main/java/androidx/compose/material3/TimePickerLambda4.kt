/*
 * Re-invokes one of three time-picker composables with stored arguments: classId 0 calls
 * VerticalTimePicker, 1 calls HorizontalTimePicker, and any other value calls ClockFace. Each call
 * passes the received composer and the same state, colors, modifier and flag. The stored flags
 * have bit 0 set before going through updateChangedFlags, and invoke's second argument is ignored.
 */
package androidx.compose.material3

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import kotlin.Unit
import kotlin.jvm.functions.Function2

class `TimePickerKt$$ExternalSyntheticLambda4` : Function2<Any?, Any?, Any?> {
    val classId: Int
    val state: AnalogTimePickerState
    val modifier: Modifier
    val colors: TimePickerColors
    val flag: Boolean
    val flags: Int

    constructor(state: AnalogTimePickerState, modifier: Modifier, colors: TimePickerColors, flag: Boolean, flags: Int, kind: Int) {
        // The kind parameter is stored as given, so kinds 0 and 1 can only come from this
        // constructor.
        this.classId = kind
        this.state = state
        this.modifier = modifier
        this.colors = colors
        this.flag = flag
        this.flags = flags
    }

    /**
     * Fixes classId to 2, so instances built this way always call ClockFace.
     */
    constructor(modifier: Modifier, state: AnalogTimePickerState, colors: TimePickerColors, flag: Boolean, flags: Int) {
        this.classId = 2
        this.modifier = modifier
        this.state = state
        this.colors = colors
        this.flag = flag
        this.flags = flags
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit: Unit = Unit
        // The same flags feed every branch; for example, stored flags of 4 become 5 once bit 0 is
        // set before updateChangedFlags.
        val intValue = this.flags.toInt()
        when (this.classId) {
            0 -> {
                TimePickerKt.VerticalTimePicker(
                    EffectsKt.updateChangedFlags(intValue or 1),
                    this.state,
                    this.colors,
                    o as GapComposer,
                    this.modifier,
                    this.flag
                )
                return unit
            }
            1 -> {
                TimePickerKt.HorizontalTimePicker(
                    EffectsKt.updateChangedFlags(intValue or 1),
                    this.state,
                    this.colors,
                    o as GapComposer,
                    this.modifier,
                    this.flag
                )
                return unit
            }
            else -> {
                TimePickerKt.ClockFace(
                    EffectsKt.updateChangedFlags(intValue or 1),
                    this.state,
                    this.colors,
                    o as GapComposer,
                    this.modifier,
                    this.flag
                )
                return unit
            }
        }
    }
}
