/*
 * Stores the arguments of one of three composable calls and replays that call when Compose invokes
 * it with a composer. The list constructor stores selector 0 for AttributionLinks_WH_ejsw, the
 * ImmutableList constructor stores 1 for PinKeypadRow_jIwJxvA, and the String constructor stores 2
 * for PinKeypadDigitButton_EUb7tLY. The four generic slots carry different types for each
 * selector, so invoke casts them back in that selector's order. Every branch ORs 1 into the stored
 * changed value before updateChangedFlags, and p1 is never read.
 */
package org.maplibre.compose.overlay

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadDigitButton_EUb7tLY
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadRow_jIwJxvA
import kotlinx.collections.immutable.ImmutableList

/**
 * Private so that each selector stays paired with the slot layout its branch expects. The three
 * public constructors fill every slot, so the null defaults are never used by them.
 */
class AttributionKtExternalSyntheticLambda9 private constructor(
    val classId: Int,

    val subject: Any? = null,

    val modifierOrCallback: Any? = null,

    val styleOrCallback: Any? = null,

    val extra: Any? = null,

    val dimension: Float,

    val changed: Int,
) : (Any, Any) -> Any {

    /**
     * The digit-button layout puts modifier in modifierOrCallback and the two callbacks in
     * styleOrCallback and extra, and the else branch reads them back from the same positions.
     */
    constructor(
        str: String,
        f: Float,
        function: (Any?) -> Unit,
        function1: () -> Unit,
        modifier: Modifier,
        i2: Int
    ) : this(
        2,
        str,
        modifier,
        function,
        function1,
        f,
        i2
    )

    constructor(
        list: List<*>,
        modifier: Modifier,
        style: TextStyle,
        styles: TextLinkStyles,
        f: Float,
        i2: Int
    ) : this(
        0,
        list,
        modifier,
        style,
        styles,
        f,
        i2
    )

    /**
     * Here the callback pair occupies modifierOrCallback and styleOrCallback and the arrangement
     * goes to extra, unlike the digit-button layout.
     */
    constructor(
        immutableList: ImmutableList<*>,
        function: (Any?) -> Unit,
        function1: () -> Unit,
        f: Float,
        horizontal: Arrangement.Horizontal,
        i2: Int
    ) : this(
        1,
        immutableList,
        function,
        function1,
        horizontal,
        f,
        i2
    )

    override fun invoke(p0: Any, p1: Any): Any = when (classId) {
        0 -> {
            val list = subject as List<*>
            val modifier = modifierOrCallback as Modifier
            val style = styleOrCallback as TextStyle
            val styles = extra as TextLinkStyles
            val f3 = dimension
            val composer = p0 as GapComposer
            val updateChangedFlags: Int =
                updateChangedFlags(changed or 1)
            AttributionLinks_WH_ejsw(list, modifier, style, styles, f3, composer, updateChangedFlags)
            Unit
        }

        1 -> {
            val immutableList = subject as ImmutableList<*>
            val function = modifierOrCallback as (Any?) -> Unit
            val function1 = styleOrCallback as () -> Unit
            val horizontal = extra as Arrangement.Horizontal
            val f5 = dimension
            val composer2 = p0 as GapComposer
            val updateChangedFlags2: Int =
                updateChangedFlags(changed or 1)
            PinKeypadRow_jIwJxvA(
                immutableList, function, function1, f5, horizontal,
                composer2,
                updateChangedFlags2
            )
            Unit
        }

        else -> {
            val str = subject as String
            val function2 = styleOrCallback as (Any?) -> Unit
            val function3 = extra as () -> Unit
            val modifier2 = modifierOrCallback as Modifier
            val f6 = dimension
            val composer3 = p0 as GapComposer
            val updateChangedFlags3 = updateChangedFlags(changed or 1)
            PinKeypadDigitButton_EUb7tLY(
                str,
                f6, function2, function3, modifier2,
                composer3,
                updateChangedFlags3
            )
            Unit
        }
    }
}
