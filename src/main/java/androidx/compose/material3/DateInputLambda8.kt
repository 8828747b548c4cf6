/*
 * Holds every argument of one DateInputTextField call together with two changed-flag ints, and
 * replays that call each time it is invoked with a composer. Only the first invoke argument is
 * used and it must be a GapComposer; the second is ignored. Because all values are fixed at
 * construction, each replay passes the same modifier, date, model, validator, format, locale,
 * colours and focus requester.
 */
package androidx.compose.material3

import androidx.compose.material3.internal.CalendarModel
import androidx.compose.material3.internal.DateInputFormat
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import java.util.Locale

/**
 * Constructor parameters map one-to-one onto the fields below and never change afterwards; l
 * becomes the displayed date and may be null.
 */
class DateInputLambda8(
    modifier: Modifier,
    l: Long?,
    function1: Function1<*, *>,
    calendarModel: CalendarModel,
    composableLambdaImpl: ComposableLambdaImpl,
    composableLambdaImpl2: ComposableLambdaImpl,
    dateInputValidator: DateInputValidator,
    dateInputFormat: DateInputFormat,
    locale: Locale,
    datePickerColors: DatePickerColors,
    focusRequester: FocusRequester,
    i: Int,
    i2: Int,
) : Function2<Any?, Any?, Any?> {
    @JvmField
    val `$$changed`: Int = i

    @JvmField
    val `$$changed1`: Int = i2

    @JvmField
    val `$modifier`: Modifier = modifier

    @JvmField
    val `$dateInputFormat`: DateInputFormat = dateInputFormat

    @JvmField
    val `$datePickerColors`: DatePickerColors = datePickerColors

    @JvmField
    val `$dateText`: ComposableLambdaImpl = composableLambdaImpl

    @JvmField
    val `$datepickerModel`: CalendarModel = calendarModel

    @JvmField
    val `$displayedDate`: Long? = l

    @JvmField
    val `$focusRequester`: FocusRequester = focusRequester

    @JvmField
    val `$locale`: Locale = locale

    @JvmField
    val `$supportingText`: ComposableLambdaImpl = composableLambdaImpl2

    @JvmField
    val `$validator`: DateInputValidator = dateInputValidator

    @JvmField
    val `$yearSelectionEnabled`: Function1<*, *> = function1

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        // Bit 0 is ORed into the first changed flags before the call; both flag ints go through
        // updateChangedFlags.
        val updateChangedFlags = EffectsKt.updateChangedFlags(this.`$$changed` or 1)
        val updateChangedFlags2 = EffectsKt.updateChangedFlags(this.`$$changed1`)
        // Arguments follow the constructor's order, with the composer and the two processed flag
        // ints appended last.
        DateInputKt.DateInputTextField_xJ3Ic0Y(this.`$modifier`, this.`$displayedDate`, this.`$yearSelectionEnabled`, this.`$datepickerModel`, this.`$dateText`, this.`$supportingText`, this.`$validator`, this.`$dateInputFormat`, this.`$locale`, this.`$datePickerColors`, this.`$focusRequester`, composer, updateChangedFlags, updateChangedFlags2)
        return Unit
    }
}
