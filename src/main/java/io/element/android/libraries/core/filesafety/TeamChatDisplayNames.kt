package io.element.android.libraries.core.filesafety

import java.text.Normalizer
import java.util.Locale

/**
 * Cleaning and vetting of user-chosen names.
 *
 * Checks: [clean] strips characters that can silently alter what a reader sees (control, format,
 * private-use, surrogate and unassigned code points, invisible fillers, stacked combining marks)
 * and collapses whitespace. [forDisplay] cleans plus truncates to a display cap. [validate] is the
 * gate for the name itself: anything cleaning would change is rejected up front, as is reserved
 * staff/app impersonation (see the lists below), also when padded out with filler words.
 */
object TeamChatDisplayNames {
    enum class Problem { EMPTY, HIDDEN_CHARACTERS, TOO_LONG, RESERVED }

    private val MULTIPLE_SPACES = Regex(" {2,}")

    // Emoji skin tone modifiers (U+1F3FB–1F3FF); a zero width joiner next to one is kept.
    private val EMOJI_MODIFIERS = 0x1F3FB..0x1F3FF

    // Blank-rendering characters not covered by the character classes checked in [clean]: the Hangul
    // fillers and their halfwidth twin, the braille blank, the combining grapheme joiner and the
    // Khmer inherent vowels.
    private val HIDDEN_FILLERS = setOf(0x115F, 0x1160, 0x3164, 0xFFA0, 0x2800, 0x034F, 0x17B4, 0x17B5)

    // Skeleton mapping: Cyrillic / Greek / Latin look-alikes to the Latin letter they render as.
    private val CONFUSABLES: Map<Char, Char> = mapOf(
        'а' to 'a', 'в' to 'b', 'е' to 'e', 'ё' to 'e', 'к' to 'k', 'м' to 'm', 'н' to 'h', 'о' to 'o',
        'р' to 'p', 'с' to 'c', 'т' to 't', 'у' to 'y', 'х' to 'x', 'ѕ' to 's', 'і' to 'i', 'ї' to 'i',
        'ј' to 'j', 'ԁ' to 'd', 'һ' to 'h', 'ӏ' to 'l', 'ԛ' to 'q', 'ԝ' to 'w', 'ү' to 'y', 'ɡ' to 'g',
        'α' to 'a', 'β' to 'b', 'ε' to 'e', 'η' to 'n', 'ι' to 'i', 'κ' to 'k', 'μ' to 'm', 'ν' to 'v',
        'ο' to 'o', 'ρ' to 'p', 'τ' to 't', 'υ' to 'u', 'χ' to 'x', 'ϲ' to 'c', 'ς' to 's', 'ı' to 'i',
        'ł' to 'l', 'ø' to 'o', 'đ' to 'd', 'ħ' to 'h', 'ŀ' to 'l',
        '0' to 'o', '1' to 'i', '3' to 'e', '4' to 'a', '5' to 's', '7' to 't', '8' to 'b', '9' to 'g',
        '@' to 'a', '$' to 's', '!' to 'i', '|' to 'i', 'l' to 'i',
    )

    // Reserved staff/app names; spoofs like "adm1n" are caught through the confusable skeleton.
    internal val RESERVED_NAMES = listOf("admin", "administrator", "support", "system", "server", "coffee chat", "teamchat", "team chat")

    // Filler words that may pad out a reserved name without making it a legitimate one.
    internal val FILLER_WORDS =
        listOf(
            "the",
            "team",
            "official",
            "bot",
            "service",
            "notice",
            "notification",
            "notifications",
            "staff",
            "help",
            "desk",
            "security",
            "app",
            "coffee",
            "chat",
            "account",
            "verified",
            "real",
        )

    // Skeletons of both lists, with the words of each entry joined, computed once on first use.
    private val RESERVED_SKELETONS: Set<String> by lazy { RESERVED_NAMES.mapTo(hashSetOf()) { skeletonWords(it).joinToString("") } }
    private val FILLER_SKELETONS: Set<String> by lazy { FILLER_WORDS.mapTo(hashSetOf()) { skeletonWords(it).joinToString("") } }

    /**
     * Returns [text] cleaned for display/storage: control, format, private-use, surrogate and
     * unassigned characters and invisible fillers removed, line breaks and other whitespace
     * collapsed to single spaces and trimmed, and the result capped at [max] code points with an
     * ellipsis.
     */
    fun clean(max: Int, text: String): String {
        val cleaned = buildString(text.length) {
            var index = 0
            var justAddedSpace = false
            // consecutive combining marks seen after the current base character
            var marks = 0
            while (index < text.length) {
                val codePoint = text.codePointAt(index)
                index += Character.charCount(codePoint)
                val category = Character.getType(codePoint)
                // line breaks, tabs, NEL and Unicode space/line/paragraph separators count as a space
                if (codePoint == 0x0A || codePoint == 0x0D || codePoint == 0x09 || codePoint == 0x0B ||
                    codePoint == 0x0C || codePoint == 0x85 ||
                    category == Character.SPACE_SEPARATOR.toInt() ||
                    category == Character.LINE_SEPARATOR.toInt() ||
                    category == Character.PARAGRAPH_SEPARATOR.toInt()
                ) {
                    // Only remember a pending space once something has been written, so leading
                    // whitespace is dropped; the space is emitted before the next visible
                    // character, which also drops trailing whitespace.
                    justAddedSpace = isNotEmpty()
                    marks = 0
                } else if (category == Character.CONTROL.toInt() || category == Character.FORMAT.toInt() ||
                    category == Character.PRIVATE_USE.toInt() || category == Character.SURROGATE.toInt() ||
                    category == Character.UNASSIGNED.toInt() || codePoint in HIDDEN_FILLERS
                ) {
                    // hidden characters are dropped; a zero width joiner is kept only between two
                    // emoji parts
                    if (codePoint == 0x200D && isNotEmpty() && index < text.length) {
                        // The joiner itself was never appended, so the last code point in the
                        // buffer is the visible character before it.
                        val previous = codePointBefore(length)
                        val hugsJoiner = Character.getType(previous) == Character.OTHER_SYMBOL.toInt() ||
                            previous == 0xFE0F || previous in EMOJI_MODIFIERS
                        val nextCode = text.codePointAt(index)
                        val hugsJoined = Character.getType(nextCode) == Character.OTHER_SYMBOL.toInt() ||
                            nextCode == 0xFE0F || nextCode in EMOJI_MODIFIERS
                        // A joiner at the end of the text or with a plain letter on either side is
                        // dropped.
                        if (hugsJoiner && hugsJoined) appendCodePoint(codePoint)
                    }
                } else if (category == Character.NON_SPACING_MARK.toInt() ||
                    category == Character.ENCLOSING_MARK.toInt()
                ) {
                    // at most two combining marks in a row after a base; none at the start or
                    // right after a space
                    if (marks < 2 && isNotEmpty() && !justAddedSpace) appendCodePoint(codePoint)
                    marks++
                } else {
                    if (justAddedSpace) append(' ')
                    appendCodePoint(codePoint)
                    justAddedSpace = false
                    marks = 0
                }
            }
        }
        // The cap is measured after cleaning, so removed characters do not count toward it.
        if (cleaned.codePointCount(0, cleaned.length) <= max) return cleaned

        // cut on a code point (the cap counts code points) so a surrogate pair is never split
        val flat = cleaned.substring(0, cleaned.offsetByCodePoints(0, max - 1)).trimEnd()
        return flat + '\u2026'
    }

    /**
     * Cleans [text] and caps it at [max] code points (at least one).
     */
    fun forDisplay(max: Int, text: String): String = clean(max.coerceAtLeast(1), text)

    /**
     * Display form of [text], or null when nothing survives the cleaning.
     */
    fun forDisplayOrNull(text: String?, max: Int = 64): String? =
        text?.let { forDisplay(max, it) }?.takeIf { it.isNotEmpty() }

    // Lowercases and folds look-alikes into canonical skeleton words for impersonation comparison.
    internal fun skeletonWords(text: String): List<String> {
        // Cleaning first keeps hidden characters from splitting or padding words; the 64 cap
        // matches the length limit in validate.
        val normalized = Normalizer.normalize(forDisplay(64, text), Normalizer.Form.NFKD)
        return buildString(normalized.length) {
            var index = 0
            while (index < normalized.length) {
                val codePoint = normalized.codePointAt(index)
                index += Character.charCount(codePoint)
                // NFKD split accents off their base letters; the marks are left out of the skeleton
                val category = Character.getType(codePoint)
                if (category == Character.NON_SPACING_MARK.toInt() ||
                    category == Character.ENCLOSING_MARK.toInt() ||
                    category == Character.COMBINING_SPACING_MARK.toInt()
                ) {
                    continue
                }
                // Lowercasing can yield more than one char, so each char is folded separately.
                for (codeUnit in Character.toChars(codePoint).concatToString().lowercase(Locale.ROOT)) {
                    val folded = CONFUSABLES[codeUnit] ?: codeUnit
                    // Digits and symbols not in the map become word breaks.
                    append(if (folded.isLetter()) folded else ' ')
                }
            }
        }
            // rn/vv render as m/w
            .replace("rn", "m")
            .replace("vv", "w")
            .split(' ')
            .filter { it.isNotEmpty() }
    }

    /**
     * Vets a user-chosen name. Returns the first problem found, or null when the name is fine.
     * When [wholeSpace] is set the reserved name check is skipped.
     */
    fun validate(name: String, wholeSpace: Boolean): Problem? {
        val text = name.trim()
        // Any difference from the trimmed input, other than runs of plain spaces collapsing, means
        // cleaning would drop or change a character, so the name is rejected instead of silently
        // altered.
        if (clean(Int.MAX_VALUE, text) != text.replace(MULTIPLE_SPACES, " ")) return Problem.HIDDEN_CHARACTERS
        // A name made only of hidden characters or whitespace cleans to empty.
        if (text.isEmpty() || forDisplay(64, text).isEmpty()) return Problem.EMPTY
        // Length counts code points, so an emoji outside the BMP counts as one.
        if (text.codePointCount(0, text.length) > 64) return Problem.TOO_LONG
        if (!wholeSpace) {
            val skeleton = skeletonWords(text).joinToString("")
            // Both checks run on the joined skeleton, so "The Adm1n Team" folds to "theadminteam"
            // and splits into filler, reserved and filler parts.
            if (skeleton.isNotEmpty() && (skeleton in RESERVED_SKELETONS || impersonatesWithFillers(skeleton))) {
                return Problem.RESERVED
            }
        }
        return null
    }

    // True when the skeleton splits entirely into reserved and filler skeletons, at least one of
    // them reserved.
    private fun impersonatesWithFillers(skeleton: String): Boolean {
        // reachable[end] is non-null when the prefix up to end splits into known parts; its value
        // tells whether a reserved part was among them
        val reachable = arrayOfNulls<Boolean>(skeleton.length + 1)
        // The empty prefix is reachable with no reserved part yet; only ends reached from a
        // non-null start can become reachable.
        reachable[0] = false
        for (end in 1..skeleton.length) {
            for (start in 0 until end) {
                // Unreachable starts are skipped; the value carries whether a reserved part
                // already appeared.
                val sawReserved = reachable[start] ?: continue
                val part = skeleton.substring(start, end)
                val isReserved = part in RESERVED_SKELETONS
                if (isReserved || part in FILLER_SKELETONS) {
                    // Keep true once any split reached this end with a reserved part, so a later
                    // filler-only split cannot clear it.
                    reachable[end] = reachable[end] == true || sawReserved || isReserved
                }
            }
        }
        // A skeleton made only of filler words, such as "teamchat" split as "team" and "chat",
        // needs a reserved part; here "teamchat" also matches a reserved skeleton directly.
        return reachable[skeleton.length] == true
    }
}
