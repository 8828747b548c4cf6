/*
 * Wraps every input of the gallery screen in an object that can be passed wherever a `@Composable
 * () -> Unit` is expected. Each call forwards the captured values unchanged to GalleryContent.
 * Because those values are fixed when the object is built, a changed selection, preview item or
 * access flag reaches the screen only through a new instance.
 */
package io.element.android.features.messages.impl.attachments.gallery

import androidx.compose.runtime.Composable

/** Calls [GalleryContent] with the captured arguments. */
internal class TeamChatGalleryContentLambda(
    private val store: TeamChatGalleryMediaStore,
    private val thumbnails: TeamChatGalleryThumbnails,
    private val count: Int,
    private val isPartial: Boolean,
    private val selection: TeamChatGallerySelection,
    private val onToggle: (TeamChatGalleryItem) -> Unit,
    private val onGrantAccess: () -> Unit,
    private val onPreview: (TeamChatGalleryItem) -> Unit,
    private val onOpenSettings: () -> Unit,
    private val onCancel: () -> Unit,
    private val onDone: (List<TeamChatGalleryItem>) -> Unit,
    private val previewItem: TeamChatGalleryItem?,
    private val onPreviewChange: (TeamChatGalleryItem?) -> Unit,
) : @Composable () -> Unit {
    /**
     * This function reads no state of its own, so recomposing it redraws GalleryContent with
     * exactly the construction-time arguments.
     */
    @Composable
    override fun invoke() {
        GalleryContent(
            store = store,
            thumbnails = thumbnails,
            count = count,
            isPartial = isPartial,
            selection = selection,
            onToggle = onToggle,
            onGrantAccess = onGrantAccess,
            onPreview = onPreview,
            onOpenSettings = onOpenSettings,
            onCancel = onCancel,
            onDone = onDone,
            previewItem = previewItem,
            onPreviewChange = onPreviewChange,
        )
    }
}
