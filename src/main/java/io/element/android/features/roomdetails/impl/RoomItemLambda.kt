/*
 * Lets one class stand in for two row composables that share a nullable count and a click
 * callback. classId 0 draws PinnedMessagesItem and any other value draws KnockRequestsItem, both
 * with updateChangedFlags(1).
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class RoomItemLambda(
    private val count: Int?,
    private val onClick: () -> Unit,
    changed: Int,
    private val classId: Int
) : (GapComposer, Int) -> Unit {
    override operator fun invoke(composer: GapComposer, changed: Int) {
        when (classId) {
            0 -> {
                PinnedMessagesItem(count, onClick, composer, updateChangedFlags(1))
            }
            else -> {
                KnockRequestsItem(count, onClick, composer, updateChangedFlags(1))
            }
        }
    }
}
