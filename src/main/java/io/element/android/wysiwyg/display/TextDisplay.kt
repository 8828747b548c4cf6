package io.element.android.wysiwyg.display

/** How the composer shows a link or mention: as its plain text or as a pill. */
sealed interface TextDisplay {
    data object Plain : TextDisplay
    data object Pill : TextDisplay
}
