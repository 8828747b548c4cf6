package io.element.android.libraries.designsystem.components.avatar

import androidx.compose.runtime.Immutable
import java.text.BreakIterator
import java.util.Locale

/** Who or what an avatar stands for: its [id], display [name], picture [url] and [size]. */
@Immutable
data class AvatarData(
    val id: String,
    val name: String?,
    val url: String? = null,
    val size: AvatarSize,
) {
    /**
     * The letter drawn when there is no picture: the first whole character (an emoji with its modifiers
     * too) of the name, else of the id but a room's, else "#", past one leading sigil, a left-to-right
     * mark and spaces (`TextComposerLambda55.kt` case 5).
     */
    val initialLetter: String by lazy {
        val source = name?.takeIf { it.isNotBlank() } ?: id.takeIf { !it.startsWith("!") } ?: "#"
        var i = if (source[0] in "@#+" && source.length > 1) 1 else 0
        if (source.length >= 2 && source[i] == '\u200e') i++
        while (source[i].isWhitespace() && source.length > i + 1) i++
        val next = BreakIterator.getCharacterInstance().apply { setText(source) }.following(i).takeIf { it in i..source.length }
        (if (next != null) source.substring(i, next) else if (i + 1 >= source.length) "#" else source.substring(i, i + 1)).uppercase(Locale.ROOT)
    }
}
