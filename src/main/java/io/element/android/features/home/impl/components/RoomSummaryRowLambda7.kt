/*
 * Replays a RoomSummaryRow call by holding every argument of that call and passing them all back
 * in when invoked with a Composer.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.element.android.features.home.impl.model.RoomListRoomSummary
import kotlin.jvm.functions.Function2

class RoomSummaryRowLambda7(private val summary: RoomListRoomSummary, private val isCompact: Boolean, private val isEnabled: Boolean, private val onEvent: (Any?) -> Unit, private val modifier: Modifier, private val isSelected: Boolean, private val items: List<Any?>, private val isPinned: Boolean, private val isInvited: Boolean, private val onSecondEvent: (Any?) -> Unit, private val changed: Int, private val defaultsFlags: Int) : Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, flags: Int) {
        // The flags argument is ignored; the stored changed value has its lowest bit set before it
        // is handed to updateChangedFlags.
        RoomSummaryRow(this.summary, this.isCompact, this.isEnabled, this.onEvent, this.modifier, this.isSelected, this.items, this.isPinned, this.isInvited, this.onSecondEvent, composer, updateChangedFlags(this.changed or 1), this.defaultsFlags)
    }
}
