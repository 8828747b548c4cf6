/*
 * Runs one of five sheet actions selected by `$r8$classId`, each launching a coroutine on the
 * captured scope built from the same SheetState with a branch-specific id. Branch 1 launches
 * without any check and picks one of three coroutines by the ordinal of the current sheet value.
 * The other branches first ask confirmValueChange about one target value. Each of them returns the
 * answer as a Boolean, except branch 0, which returns true even when the change is refused.
 */
package androidx.compose.material3

import kotlinx.coroutines.AwaitKt
import kotlinx.coroutines.CoroutineScope

/**
 * Branches 0, 2, 3 and 4 launch only when confirmValueChange approves. Branches 3 and 4
 * also return the answer.
 */
class `BottomSheetKt$$ExternalSyntheticLambda17`(
    sheetState: SheetState,
    scope: CoroutineScope,
    classId: Int,
) : Function0<Any?> {
    /**
     * Any value other than 0 to 3 selects the Hidden branch.
     */
    @JvmField val `$r8$classId`: Int = classId
    @JvmField val `f$0`: SheetState = sheetState
    @JvmField val `f$1`: CoroutineScope = scope

    override fun invoke(): Any? {
        val partiallyExpanded = SheetValue.PartiallyExpanded
        val scope = `f$1`
        val sheetState = `f$0`
        return when (`$r8$classId`) {
            0 -> {
                if (sheetState.confirmValueChange.invoke(partiallyExpanded) as Boolean) {
                    AwaitKt.`launch$default`(
                        scope, null, null,
                        `BottomSheetKt$BottomSheetImpl$6$1$1$1$1`(sheetState, null, 5), 3
                    )
                }
                true
            }
            1 -> {
                // Picks the coroutine to launch from the current sheet value
                val ordinal = sheetState.getCurrentValue().ordinal
                // Ordinal 1 launches coroutine id 7, ordinal 2 launches id 8, and every other
                // ordinal launches id 9; this branch never consults confirmValueChange.
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        AwaitKt.`launch$default`(
                            scope, null, null,
                            `BottomSheetKt$BottomSheetImpl$6$1$1$1$1`(sheetState, null, 9), 3
                        )
                    } else {
                        AwaitKt.`launch$default`(
                            scope, null, null,
                            `BottomSheetKt$BottomSheetImpl$6$1$1$1$1`(sheetState, null, 8), 3
                        )
                    }
                } else {
                    AwaitKt.`launch$default`(
                        scope, null, null,
                        `BottomSheetKt$BottomSheetImpl$6$1$1$1$1`(sheetState, null, 7), 3
                    )
                }
                Unit
            }
            2 -> {
                // This branch also returns the confirmation, so a caller can tell a refused expand
                // from an accepted one.
                val confirmed = sheetState.confirmValueChange.invoke(SheetValue.Expanded) as Boolean
                if (confirmed) {
                    AwaitKt.`launch$default`(
                        scope, null, null,
                        `BottomSheetKt$BottomSheetImpl$6$1$1$1$1`(sheetState, null, 10), 3
                    )
                }
                confirmed
            }
            3 -> {
                val confirmed = sheetState.confirmValueChange.invoke(partiallyExpanded) as Boolean
                if (confirmed) {
                    AwaitKt.`launch$default`(
                        scope, null, null,
                        `BottomSheetKt$BottomSheetImpl$6$1$1$1$1`(sheetState, null, 11), 3
                    )
                }
                confirmed
            }
            else -> {
                // Confirmation is checked before launching, so a refused Hidden launches nothing
                // and returns false.
                val confirmed = sheetState.confirmValueChange.invoke(SheetValue.Hidden) as Boolean
                if (confirmed) {
                    AwaitKt.`launch$default`(
                        scope, null, null,
                        `BottomSheetKt$BottomSheetImpl$6$1$1$1$1`(sheetState, null, 12), 3
                    )
                }
                confirmed
            }
        }
    }
}
