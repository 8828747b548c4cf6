package io.element.android.libraries.textcomposer.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** The plain-text (markdown) editor of the composer: the typed [text] and whether the field holds the focus. */
class MarkdownTextEditorState(
    initialText: String?,
    initialFocus: Boolean,
) {
    val text: MutableState<String> = mutableStateOf(initialText.orEmpty())
    var hasFocus: Boolean by mutableStateOf(initialFocus)

    /** The typed message as it is sent. */
    fun getMessageMarkdown(): String = text.value
}
