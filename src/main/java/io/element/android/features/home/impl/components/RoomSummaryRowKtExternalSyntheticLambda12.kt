/*
 * Holds every argument of one RoomSummaryScaffoldRow call so that Compose can call it again when
 * its scope restarts. The composer comes in as invoke's first argument, and the second argument is
 * ignored.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.element.android.features.home.impl.model.RoomListRoomSummary

// Restarts RoomSummaryScaffoldRow with the captured arguments.
class RoomSummaryRowKtExternalSyntheticLambda12(
    val summary: RoomListRoomSummary,
    val onClick: (RoomListRoomSummary) -> Unit,
    val onLongClick: (RoomListRoomSummary) -> Unit,
    val modifier: Modifier,
    val firstFlag: Boolean,
    val verticalAlignment: Alignment.Vertical,
    val items: List<*>,
    val secondFlag: Boolean,
    val thirdFlag: Boolean,
    val content: ComposableLambdaImpl,
    val changed: Int,
    val defaults: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, arg: Any?): Any? {
        val gapComposer = composer as GapComposer
        // Arguments go back in the order they were captured. Before updateChangedFlags adjusts the
        // changed mask, its lowest bit is set, which is Compose's force bit. The defaults mask
        // passes through as is, so the same parameters fall back to their defaults again.
        RoomSummaryScaffoldRow(summary, onClick, onLongClick, modifier, firstFlag, verticalAlignment, items, secondFlag, thirdFlag, content, gapComposer, updateChangedFlags(changed or 1), defaults)
        return Unit
    }
}
