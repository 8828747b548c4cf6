/*
 * Adapts one of three composables to the (composer, changed) lambda shape and passes the same
 * selected, enabled and modifier values to each. classId 0 draws BadgeList, 1 draws
 * TextTrashTarget, and any other value draws SoundHint.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import io.element.android.features.messages.impl.attachments.preview.imageeditor.TextTrashTarget
import io.element.android.features.messages.impl.attachments.preview.videoeditor.SoundHint

class RoomContentLambda(
    private val isSelected: Boolean,
    private val isEnabled: Boolean,
    private val modifier: Modifier,
    changed: Int,
    private val classId: Int
) : (GapComposer, Int) -> Unit {
    /**
     * Each branch passes updateChangedFlags(1) instead of the incoming changed value, and the
     * constructor's changed argument is not kept, so only the three stored values reach the
     * target.
     */
    override operator fun invoke(composer: GapComposer, changed: Int) {
        when (classId) {
            0 -> {
                BadgeList(isSelected, isEnabled, modifier, composer, updateChangedFlags(1))
            }
            1 -> {
                TextTrashTarget(isSelected, isEnabled, modifier, composer, updateChangedFlags(1))
            }
            else -> {
                SoundHint(isSelected, isEnabled, modifier, composer, updateChangedFlags(1))
            }
        }
    }
}
