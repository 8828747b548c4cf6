/*
 * Binds one item to an action, giving a no-argument callback that runs the action on it.
 */
package io.element.android.features.messages.impl.attachments.gallery

internal class TeamChatGalleryItemCallback(
    private val onAction: (TeamChatGalleryItem) -> Unit,
    private val item: TeamChatGalleryItem,
) : () -> Unit {
    override fun invoke() = onAction(item)
}
