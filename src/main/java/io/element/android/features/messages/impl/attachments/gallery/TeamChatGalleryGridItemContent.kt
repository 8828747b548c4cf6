/*
 * Renders one lazy-grid cell by looking up the item at the given index. It asks the selection for
 * that item's number and hands GalleryCell callbacks already bound to that one item.
 */
package io.element.android.features.messages.impl.attachments.gallery

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** Content of one cell in the gallery grid, looked up by index. */
internal class TeamChatGalleryGridItemContent(
    private val items: List<TeamChatGalleryItem>,
    private val selection: TeamChatGallerySelection,
    private val thumbnails: TeamChatGalleryThumbnails,
    private val cellPx: Int,
    private val onToggle: (TeamChatGalleryItem) -> Unit,
    private val onPreview: (TeamChatGalleryItem) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // This throws if index is outside items, so the grid must be declared with items.size
        // cells from this same list.
        val item = items[index]
        val order = selection.numberOf(item.key)
        // Remembering keyed on the callback and item keeps each bound lambda stable across
        // recompositions, so GalleryCell sees equal arguments until either key changes.
        val onToggleOne = remember(onToggle, item) { { onToggle(item) } }
        val onPreviewOne = remember(onPreview, item) { { onPreview(item) } }
        GalleryCell(
            item = item,
            order = order,
            thumbnails = thumbnails,
            cellPx = cellPx,
            onToggle = onToggleOne,
            onPreview = onPreviewOne,
        )
    }
}
