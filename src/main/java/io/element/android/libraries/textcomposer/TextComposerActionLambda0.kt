/*
 * Wraps a one-argument callback as a no-argument one. Invoke looks up a constant by kind, passes
 * it to function and returns Unit. The constant is a player event, a recorder event, false, null
 * or an empty list.
 */
package io.element.android.libraries.textcomposer

import io.element.android.libraries.textcomposer.model.VoiceMessagePlayerEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent

/** Passes a fixed value, chosen by [kind], to [function]. */
class TextComposerActionLambda0(
    val kind: Int,
    val function: Function1<Any?, Unit>,
) : Function0<Any> {

    override fun invoke(): Any {
        // Kind 0 sends Play and 7 sends Pause. Kinds 8 to 10 send Press, Lock and Release. Any
        // other value outside 0 to 10, negatives included, sends Cancel.
        when (kind) {
            0 -> function.invoke(VoiceMessagePlayerEvent.Play)
            1 -> function.invoke(false)
            2 -> function.invoke(null)
            3 -> function.invoke(emptyList<Any>())
            4 -> function.invoke(null)
            5 -> function.invoke(null)
            6 -> function.invoke(emptyList<Any>())
            7 -> function.invoke(VoiceMessagePlayerEvent.Pause)
            8 -> function.invoke(VoiceMessageRecorderEvent.Press)
            9 -> function.invoke(VoiceMessageRecorderEvent.Lock)
            10 -> function.invoke(VoiceMessageRecorderEvent.Release)
            else -> function.invoke(VoiceMessageRecorderEvent.Cancel)
        }
        return Unit
    }
}
