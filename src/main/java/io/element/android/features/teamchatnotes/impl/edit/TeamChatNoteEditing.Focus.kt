package io.element.android.features.teamchatnotes.impl.edit

/**
 * Where the cursor goes: a character offset inside the block with this id.
 */
data class Focus(val blockId: String, val cursor: Int)
