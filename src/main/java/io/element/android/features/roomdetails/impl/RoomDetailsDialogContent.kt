/*
 * Shows one of two timer dialogs, choosing by classId and giving both the same lifetime, change
 * callback and dismiss callback.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import io.element.android.features.messages.impl.messagecomposer.TeamChatMessageTimerDialogKt

class RoomDetailsDialogContent(private val lifetime: Long?, private val onLifetimeChange: (Long?) -> Unit, private val onDismiss: () -> Unit, changed: Int, private val classId: Int) :
    (GapComposer, Int) -> Unit {
    override fun invoke(composer: GapComposer, flags: Int) {
        val unit = Unit
        // Despite their names, timerSet holds onDismiss and onCancel holds onLifetimeChange. Both
        // dialogs take them in the order: value, change callback, dismiss callback.
        val timerSet: () -> Unit = onDismiss
        val onCancel: (Long?) -> Unit = onLifetimeChange
        val duration: Long? = lifetime
        // classId 0 selects DisappearingMessagesDialog, and every other value selects
        // TeamChatMessageTimerDialog. A null lifetime is passed through as it is.
        when (classId) {
            0 -> {
                // Each dialog gets its change flags from updateChangedFlags(385).
                RoomDetailsViewKt.DisappearingMessagesDialog(duration, onCancel, timerSet, composer, EffectsKt.updateChangedFlags(385))
                return unit
            }
            else -> {
                TeamChatMessageTimerDialogKt.TeamChatMessageTimerDialog(
                    duration,
                    onCancel,
                    timerSet,
                    composer,
                    EffectsKt.updateChangedFlags(385)
                )
                return unit
            }
        }
    }
}
