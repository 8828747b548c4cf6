/*
 * Renders the rich-text version of the composer's input box. When the composer does not skip, it
 * builds a clickable, semantics-tagged modifier and a remembered inner text-input lambda, then
 * hands both to TextComposerKt.TextInputBox_PfoAEA0 with mode, onClick, the resend content and its
 * padding. The captured scope, state and view feed only the click handler, and the other fields
 * feed the inner text input. It reads three remembered slots in a fixed order: interaction source,
 * click handler, then semantics block. That order must stay the same on every pass.
 */
package io.element.android.libraries.textcomposer

import android.view.View
import androidx.camera.camera2.pipe.`CameraId$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.material3.`DateInputKt$$ExternalSyntheticLambda2`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsModifierKt
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import kotlinx.coroutines.CoroutineScope
import okhttp3.`CertificatePinner$$ExternalSyntheticLambda0`
import kotlin.time.`InstantKt$$ExternalSyntheticLambda0`

class TextComposerLambda15(
    @JvmField val scope: CoroutineScope,
    @JvmField val state: TextEditorState,
    @JvmField val view: View,
    @JvmField val mode: MessageComposerMode,
    @JvmField val onClick: Function0<*>,
    resendMessagesContent: ComposableLambdaImpl,
    @JvmField val resendMessageTextPadding: Float,
    @JvmField val modifier: Modifier,
    @JvmField val placeholder: String,
    @JvmField val sendButton: Function2<*, *, *>,
    @JvmField val onFocus: Function0<*>,
    @JvmField val onTextChange: Function1<*, *>,
    @JvmField val onSelectionChange: Function1<*, *>,
    @JvmField val onPasteCallback: Function1<*, *>,
) : Function2<Any?, Any?, Any?> {
    @JvmField
    val resendMessagesContent: Function3<*, *, *, *> = resendMessagesContent

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        val changed = o1 as Int
        // The body runs unless the low two bits of changed equal 2 and the composer allows
        // skipping. For example, changed = 2 passes false as the first argument, while changed = 0
        // or 3 passes true.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            val rememberedSource = composer.rememberedValue()
            val empty = Composer.Empty
            // This is the first slot. On the first composition rememberedValue returns
            // Composer.Empty and the source comes from another call. Later passes reuse the stored
            // instance.
            val interactionSource = (
                if (rememberedSource === empty) `CameraId$$ExternalSyntheticOutline0`.m(composer) else rememberedSource
                ) as MutableInteractionSourceImpl
            // The non-short-circuit or makes all three changed checks run on every pass, so each
            // one records its current input. With ||, a true first check would leave the later
            // inputs unrecorded.
            val inputsChanged = composer.changedInstance(scope) or composer.changed(state) or
                composer.changedInstance(view)
            var rememberedClick = composer.rememberedValue()
            if (inputsChanged || rememberedClick === empty) {
                rememberedClick = `CertificatePinner$$ExternalSyntheticLambda0`(scope, state, view, 9)
                composer.updateRememberedValue(rememberedClick)
            }
            val onFieldClick = rememberedClick as Function0<*>
            val clickableModifier = ImageKt.`clickable_O2vRcR0$default`(
                Modifier.Companion, interactionSource, null, false, null, null, onFieldClick, 28
            )
            var semanticsBlock = composer.rememberedValue()
            if (semanticsBlock === empty) {
                semanticsBlock = `InstantKt$$ExternalSyntheticLambda0`(2)
                composer.updateRememberedValue(semanticsBlock)
            }
            val modifierSemantics = SemanticsModifierKt.semantics(clickableModifier, false, semanticsBlock as Function1<*, *>)
            // Precondition: state must be TextEditorState.Rich, or the cast throws
            // ClassCastException. isEmpty is true only for an HTML string of length 0.
            val isEmpty = (state as TextEditorState.Rich).richTextEditorState.messageHtml.length == 0
            val textInput = Expect_jvmKt.rememberComposableLambda(
                -2083043986,
                true,
                `DateInputKt$$ExternalSyntheticLambda2`(
                    state, modifier, placeholder, sendButton, onFocus, onTextChange, onSelectionChange, onPasteCallback
                ),
                composer
            )
            TextComposerKt.TextInputBox_PfoAEA0(
                mode, onClick, isEmpty, modifierSemantics, resendMessagesContent, resendMessageTextPadding, textInput,
                composer, 1572864, 0
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
