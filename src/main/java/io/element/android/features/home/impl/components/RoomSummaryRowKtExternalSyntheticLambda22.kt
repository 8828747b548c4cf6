/*
 * Calls AutoDeleteIndicatorAtom again with the captured Long value when its scope restarts. The
 * captured changed mask has its lowest bit set first, which forces the call.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class RoomSummaryRowKtExternalSyntheticLambda22(
    val value: Long,
    val changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, arg: Any?): Any? {
        val gapComposer = composer as GapComposer
        AutoDeleteIndicatorAtom(value, gapComposer, updateChangedFlags(changed or 1))
        return Unit
    }
}
