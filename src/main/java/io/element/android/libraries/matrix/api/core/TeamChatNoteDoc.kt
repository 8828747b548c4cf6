/*
 * Serializable note document pairing a version, defaulting to 1, with its block list.
 */
package io.element.android.libraries.matrix.api.core

import kotlinx.serialization.Serializable

/**
 * The parsed note document: `{"v":1,"blocks":[...]}`.
 */
@Serializable
data class TeamChatNoteDoc(
    val v: Int = 1,
    val blocks: List<TeamChatNoteBlock> = emptyList(),
) {
    /**
     * Shows only the block count, keeping block text out of the output.
     */
    override fun toString(): String = "TeamChatNoteDoc(v=$v, blocks=${blocks.size})"
}
