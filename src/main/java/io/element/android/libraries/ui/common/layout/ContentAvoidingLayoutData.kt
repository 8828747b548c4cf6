package io.element.android.libraries.ui.common.layout

/**
 * What a message body tells its row about its layout, so that the row can place what follows it (the time stamp)
 * beside or below the body. [NotOverlapping]: nothing may be placed over the body's last line.
 */
sealed interface ContentAvoidingLayoutData {
    data object NotOverlapping : ContentAvoidingLayoutData
}
