/*
 * Calls OnGoingCallIcon_Iv8Zu3U again with the captured Long and flag. The composer arrives as
 * invoke's first argument, the second is ignored, and the mask is fixed at updateChangedFlags(1).
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class RoomSummaryRowKtExternalSyntheticLambda25(
    val value: Long,
    val flag: Boolean,
    changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, arg: Any?): Any? {
        val gapComposer = composer as GapComposer
        OnGoingCallIcon_Iv8Zu3U(value, flag, gapComposer, updateChangedFlags(1))
        return Unit
    }
}
