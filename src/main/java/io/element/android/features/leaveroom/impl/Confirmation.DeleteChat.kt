package io.element.android.features.leaveroom.impl

/**
 * Confirmation carrying the two flags that decide which dialog options appear.
 */
internal data class DeleteChat(
    val roomId: String,
    val isDm: Boolean,
    // When true, the dialog also offers deleting the chat for everyone.
    val canDeleteForEveryone: Boolean,
) : Confirmation
