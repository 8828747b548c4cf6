/*
 * Calls UnreadCountAtom_iJQMabo again with the two captured Long values and the text, casting
 * invoke's first argument to GapComposer and ignoring the second.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class RoomSummaryRowKtExternalSyntheticLambda18(
    val first: Long,
    val second: Long,
    val text: String,
    changed: Int,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, arg: Any?): Any? {
        when (classId) {
            0 -> {
                // The mask is the constant updateChangedFlags(1) rather than one built from
                // captured state.
                UnreadCountAtom_iJQMabo(first, second, text, composer as GapComposer, updateChangedFlags(1))
                return Unit
            }
            else -> {
                UnreadCountAtom_iJQMabo(first, second, text, composer as GapComposer, updateChangedFlags(1))
                return Unit
            }
        }
    }
}
