/*
 * Routes a text to one of two title composables, HeroTitle for classId 0 and EmojiText otherwise,
 * and reuses the stored flags instead of the caller's changed value.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

import io.element.android.features.preferences.impl.userstatus.EmojiText

class RoomTitleLambda(
    private val text: String,
    private val flags: Int,
    private val classId: Int
) : (GapComposer, Int) -> Unit {
    override operator fun invoke(composer: GapComposer, changed: Int) {
        when (classId) {
            0 -> {
                // flags or 1 always sets the lowest bit before updateChangedFlags. For example,
                // flags 6 becomes 7 and flags 1 stays 1.
                io.element.android.features.roomdetails.impl.HeroTitle(text, composer, updateChangedFlags(flags or 1))
            }
            else -> {
                EmojiText(text, composer, updateChangedFlags(flags or 1))
            }
        }
    }
}
