package io.element.android.wysiwyg.compose

/**
 * The rich-text editor's state, which the composer holds beside its plain-text (markdown) one and hands to its event
 * handler. No rich-text editor is drawn in this build (the composer's editor is the markdown one), so it holds nothing.
 */
class RichTextEditorState
