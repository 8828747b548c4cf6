/*
 * Runs one of two callbacks built from two floats and an object. With id 0 it fills a
 * DraggableAnchorsConfig with sheet positions, and with id 1 it places a Placeable at the rounded
 * coordinates.
 */
package androidx.compose.material3

import androidx.compose.foundation.gestures.DraggableAnchorsConfig
import androidx.compose.ui.layout.Placeable

class `BottomSheetKt$$ExternalSyntheticLambda14` : Function1<Any?, Any?> {
    @JvmField val `$r8$classId`: Int
    @JvmField val `f$0`: Float
    @JvmField val `f$1`: Any?
    @JvmField val `f$2`: Float

    constructor(sheetHeight: Float, sheetState: SheetState, peekHeight: Float) {
        `$r8$classId` = 0
        `f$0` = sheetHeight
        `f$1` = sheetState
        `f$2` = peekHeight
    }

    override fun invoke(arg: Any?): Any? {
        return when (`$r8$classId`) {
            0 -> {
                val sheetHeight = `f$0`
                val peekHeight = `f$2`
                val sheetState = `f$1` as SheetState
                val config = arg as DraggableAnchorsConfig<SheetValue>
                // Hidden always sits at the first float. PartiallyExpanded, if enabled, sits above
                // it by half the first float or by the second float, whichever is less. Expanded
                // is added only when the second float is nonzero. For example, 1000 and 600 give
                // 1000, 500 and 400.
                config.at(SheetValue.Hidden, sheetHeight)
                val enabledValues = sheetState.enabledValues
                val partiallyExpanded = SheetValue.PartiallyExpanded
                if (enabledValues.contains(partiallyExpanded)) {
                    config.at(partiallyExpanded, sheetHeight - Math.min(sheetHeight / 2.0f, peekHeight))
                }
                if (peekHeight != 0.0f) {
                    val max = Math.max(0.0f, sheetHeight - peekHeight)
                    config.at(SheetValue.Expanded, max)
                }
                Unit
            }
            else -> {
                val placeable = `f$1` as Placeable
                // Math.round rounds halves up, so an x of 2.5 places at 3 and -2.5 at -2.
                Placeable.PlacementScope.`place$default`(
                    arg as Placeable.PlacementScope,
                    placeable,
                    Math.round(`f$0`),
                    Math.round(`f$2`),
                )
                Unit
            }
        }
    }

    constructor(placeable: Placeable, x: Float, y: Float) {
        `$r8$classId` = 1
        `f$1` = placeable
        `f$0` = x
        `f$2` = y
    }
}
