package io.element.android.libraries.htmlrenderer.api.ui

import io.element.android.libraries.htmlrenderer.api.BlockNode
import androidx.compose.ui.text.TextLayoutResult

/**
 * Callbacks & context passed to the renderer functions.
 */
data class RenderContext(
    val currentUserId: String?,
    val onLinkClick: (String, String) -> Unit,
    val onLinkLongClick: (String, String) -> Unit,
    val onMentionClick: (String) -> Unit,
    /**
     * The last rendered block, if any.
     */
    val lastBlockNode: BlockNode?,
    val onContentLayoutChange: ((TextLayoutResult?) -> Unit),
    val onCopyCode: ((String) -> Unit)?,
)
