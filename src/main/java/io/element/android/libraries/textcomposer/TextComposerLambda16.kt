/*
 * Renders the Markdown version of the composer's input box. When the composer does not skip, it
 * reads the editor style from TextComposerKt.composerStyle. It then wraps the captured modifier,
 * placeholder, send button, enabled flag and the focus, blur, text and selection callbacks in a
 * remembered composable lambda. That lambda goes to TextInputBox_PfoAEA0 together with mode,
 * onClick, an emptiness flag and the resend content.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Expect_jvmKt
import androidx.compose.ui.Modifier
import io.element.android.features.joinroom.impl.JoinRoomViewKtLambda35
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.TextEditorState
import io.element.android.wysiwyg.compose.RichTextEditorStyle

class TextComposerLambda16(
    @JvmField val state: TextEditorState,
    @JvmField val mode: MessageComposerMode,
    @JvmField val onClick: Function0<*>,
    resendMessagesContent: ComposableLambdaImpl,
    @JvmField val resendMessageTextPadding: Float,
    @JvmField val modifier: Modifier,
    @JvmField val placeholder: String,
    @JvmField val sendButton: Function1<*, *>,
    @JvmField val enabled: Boolean,
    @JvmField val onFocus: Function0<*>,
    @JvmField val onBlur: Function0<*>,
    @JvmField val onTextChange: Function1<*, *>,
    @JvmField val onSelectionChange: Function1<*, *>,
) : Function2<Any?, Any?, Any?> {
    @JvmField
    val resendMessagesContent: Function3<*, *, *, *> = resendMessagesContent

    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as GapComposer
        val changed = o1 as Int
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            state.hasFocus()
            val composerStyle: RichTextEditorStyle = TextComposerKt.composerStyle(composer)
            // Precondition: state must be TextEditorState.Markdown, or the cast throws
            // ClassCastException. isEmpty is true only when the current text has length 0.
            val isEmpty = (state as TextEditorState.Markdown).state.text.value.length == 0
            val textInput = Expect_jvmKt.rememberComposableLambda(
                642127619,
                true,
                JoinRoomViewKtLambda35(
                    modifier, state, placeholder, sendButton, enabled, onFocus, onBlur, onTextChange, composerStyle,
                    onSelectionChange
                ),
                composer
            )
            // No extra modifier is passed here. The rich version supplies a clickable,
            // semantics-tagged one in this position.
            TextComposerKt.TextInputBox_PfoAEA0(
                mode, onClick, isEmpty, null, resendMessagesContent, resendMessageTextPadding, textInput, composer,
                1572864, 8
            )
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
