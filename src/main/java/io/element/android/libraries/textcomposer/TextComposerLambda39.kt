/*
 * Gives haptic feedback and then sends one recorder event through onVoiceMessageEvent. classId
 * chooses Start, Stop, Pause or Resume, together with the feedback type that goes with it. In
 * every branch the feedback fires before the event is delivered.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent

class TextComposerLambda39(
    @JvmField val hapticFeedback: HapticFeedback,
    @JvmField val onVoiceMessageEvent: (VoiceMessageRecorderEvent) -> Unit,
    @JvmField val classId: Int,
) : Function0<Unit> {

    /**
     * Builds the same object as the primary constructor, with the first two arguments in reverse
     * order.
     */
    constructor(
        onVoiceMessageEvent: (VoiceMessageRecorderEvent) -> Unit,
        hapticFeedback: HapticFeedback,
        classId: Int,
    ) : this(hapticFeedback, onVoiceMessageEvent, classId)

    override fun invoke() {
        // Values 0 and 1 share feedback type 0, 2 uses 22 for Pause, and every other value falls
        // through to Resume with type 21.
        when (classId) {
            0 -> {
                this.hapticFeedback.performHapticFeedback(HapticFeedbackType(0))
                this.onVoiceMessageEvent.invoke(VoiceMessageRecorderEvent.Start)
            }
            1 -> {
                this.hapticFeedback.performHapticFeedback(HapticFeedbackType(0))
                this.onVoiceMessageEvent.invoke(VoiceMessageRecorderEvent.Stop)
            }
            2 -> {
                this.hapticFeedback.performHapticFeedback(HapticFeedbackType(22))
                this.onVoiceMessageEvent.invoke(VoiceMessageRecorderEvent.Pause)
            }
            else -> {
                this.hapticFeedback.performHapticFeedback(HapticFeedbackType(21))
                this.onVoiceMessageEvent.invoke(VoiceMessageRecorderEvent.Resume)
            }
        }
    }
}
