package io.element.android.libraries.textcomposer.model

/** The editor the composer shows; the plain-text one while text formatting is off. */
sealed interface TextEditorState {
    fun hasFocus(): Boolean

    data class Markdown(val state: MarkdownTextEditorState) : TextEditorState {
        override fun hasFocus(): Boolean = state.hasFocus
    }
}
