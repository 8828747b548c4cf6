/*
 * Calls TextComposerKt.StandardLayout again with every argument captured at construction, taking
 * only the composer from o when invoked.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.VoiceMessageState

class TextComposerLambda31(
    @JvmField val mode: MessageComposerMode,
    @JvmField val voiceMessageState: VoiceMessageState,
    @JvmField val canShareLocation: Boolean?,
    @JvmField val composerOptionsButton: Function2<*, *, *>,
    @JvmField val leadingContent: ComposableLambdaImpl,
    @JvmField val endButtonParams: EndButtonParams,
    @JvmField val onSendMessage: Function0<*>,
    @JvmField val onLongClick: Function0<*>,
    @JvmField val onVoiceStopped: Function1<*, *>,
    @JvmField val onSendVoiceMessage: Function0<*>,
    @JvmField val modifier: Modifier,
    @JvmField val modifier2: Modifier,
    @JvmField val content: Function2<*, *, *>,
    @JvmField val changed: Int,
) : Function2<Any?, Any?, Any?> {

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        // Uses the captured changed value and ignores o1. Bit 0 is forced on before
        // updateChangedFlags, so changed = 6 becomes 7 and changed = 7 stays 7.
        val updateChangedFlags = EffectsKt.updateChangedFlags(changed or 1)
        TextComposerKt.StandardLayout(
            mode, voiceMessageState, canShareLocation, composerOptionsButton, leadingContent, endButtonParams,
            onSendMessage, onLongClick, onVoiceStopped, onSendVoiceMessage, modifier, modifier2, content, composer,
            updateChangedFlags
        )
        return Unit
    }
}
