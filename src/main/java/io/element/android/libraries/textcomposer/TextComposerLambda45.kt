/*
 * Fires haptic feedback of type 0 and then invokes onSendVoiceMessage. Both classId branches do
 * the same, so the feedback always comes before the callback.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

class TextComposerLambda45(
    @JvmField val onSendVoiceMessage: Function0<Unit>,
    @JvmField val hapticFeedback: HapticFeedback,
    @JvmField val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> {
                this.hapticFeedback.performHapticFeedback(HapticFeedbackType(0))
                this.onSendVoiceMessage.invoke()
            }
            else -> {
                this.hapticFeedback.performHapticFeedback(HapticFeedbackType(0))
                this.onSendVoiceMessage.invoke()
            }
        }
    }
}
