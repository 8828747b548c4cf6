package io.element.android.features.messages.impl.attachments.gallery

/**
 * The picker grid's multi-selection: the chosen media as an [ordered][keys] list of composer
 * keys, capped at [maxItems].
 */
data class TeamChatGallerySelection(
    val keys: List<String>,
    val maxItems: Int,
) {
    /**
     * The 1-based send-order position of [key] among the selected media, or `null` while not
     * selected.
     */
    fun numberOf(key: String): Int? {
        // Position in the list is the send order, so the first selected item reports 1 and a
        // duplicate key reports its first position.
        val index = keys.indexOf(key)
        return if (index >= 0) index + 1 else null
    }

    /** [item] added at the end, or taken out when it is selected; unchanged when it would go past [maxItems]. */
    internal fun toggle(item: TeamChatGalleryItem): TeamChatGallerySelection = when {
        item.key in keys -> copy(keys = keys - item.key)
        keys.size >= maxItems -> this
        else -> copy(keys = keys + item.key)
    }

    /**
     * Either the updated selection or a refusal because the cap was hit.
     */
    sealed interface Result {
        /**
         * The multi-picker selection changed; carries the whole selection.
         */
        data class Changed(val selection: TeamChatGallerySelection) : Result

        /** The user tried to select past [TeamChatGallerySelection.maxItems]. */
        data object LimitReached : Result
    }
}
