// Stand-in for the phone's on-device language identification (ML Kit's model is served only outside the registry
// this project reaches). It tells a text's language from its script, and for Latin-script text from the common
// words it holds; "und" when it can't tell, as the on-device identifier answers.
package io.element.android.stubs.languageid

class StandInLanguageIdentifier {
    /** The BCP-47 language tag of [text], or [UNDETERMINED]. */
    fun identifyLanguage(text: String): String {
        val scripts = text.codePoints().toArray().toList().mapNotNull { scriptOf(it) }
        if (scripts.isEmpty()) return UNDETERMINED
        // Kana decides Japanese even among Han characters.
        if ("ja" in scripts) return "ja"
        val script = scripts.groupingBy { it }.eachCount().maxBy { it.value }.key
        return when (script) {
            "latin" -> byCommonWords(text)
            "cyrillic" -> when {
                text.any { it in "іїєґІЇЄҐ" } -> "uk"
                text.any { it in "ъЪ" } && text.none { it in "ыЫэЭ" } -> "bg"
                else -> "ru"
            }
            "arabic" -> if (text.any { it in "پچژگ" }) "fa" else "ar"
            else -> script
        }
    }

    private fun byCommonWords(text: String): String {
        val words = text.lowercase().split(Regex("[^\\p{L}']+")).filter { it.isNotEmpty() }
        val (language, hits) = COMMON_WORDS.mapValues { (_, common) -> words.count { it in common } }.maxBy { it.value }
        return if (hits == 0) UNDETERMINED else language
    }

    private fun scriptOf(codePoint: Int): String? = SCRIPTS[Character.UnicodeScript.of(codePoint)]

    companion object {
        const val UNDETERMINED = "und"

        /** Scripts that name their language (or, for Latin, Cyrillic and Arabic, a family decided further). */
        private val SCRIPTS = mapOf(
            Character.UnicodeScript.LATIN to "latin", Character.UnicodeScript.CYRILLIC to "cyrillic",
            Character.UnicodeScript.ARABIC to "arabic", Character.UnicodeScript.GREEK to "el",
            Character.UnicodeScript.HEBREW to "he", Character.UnicodeScript.HANGUL to "ko",
            Character.UnicodeScript.HIRAGANA to "ja", Character.UnicodeScript.KATAKANA to "ja",
            Character.UnicodeScript.HAN to "zh", Character.UnicodeScript.THAI to "th",
            Character.UnicodeScript.DEVANAGARI to "hi", Character.UnicodeScript.BENGALI to "bn",
            Character.UnicodeScript.TAMIL to "ta", Character.UnicodeScript.GEORGIAN to "ka",
            Character.UnicodeScript.ARMENIAN to "hy",
        )

        private val COMMON_WORDS = mapOf(
            "en" to setOf("the", "and", "is", "are", "of", "to", "in", "you", "that", "it", "with", "for", "this", "was", "have", "we", "not"),
            "de" to setOf("der", "die", "das", "und", "ist", "nicht", "ich", "du", "wir", "ein", "eine", "mit", "zu", "auf", "sie", "es", "den"),
            "fr" to setOf("le", "la", "les", "et", "est", "un", "une", "je", "vous", "nous", "pas", "de", "des", "du", "que", "avec", "pour"),
            "es" to setOf("el", "la", "los", "las", "y", "es", "un", "una", "que", "de", "no", "por", "con", "para", "está", "yo", "muy"),
            "it" to setOf("il", "lo", "la", "gli", "e", "è", "un", "una", "che", "di", "non", "per", "con", "sono", "questo", "io"),
            "pt" to setOf("o", "a", "os", "as", "e", "é", "um", "uma", "que", "de", "não", "com", "para", "você", "está", "eu"),
            "nl" to setOf("de", "het", "een", "en", "is", "niet", "ik", "je", "we", "van", "met", "op", "dat", "zijn", "voor"),
            "sv" to setOf("och", "är", "det", "att", "en", "ett", "jag", "du", "vi", "inte", "med", "på", "som", "för", "har"),
            "pl" to setOf("i", "w", "jest", "nie", "to", "się", "na", "z", "że", "jak", "ja", "ty", "my", "ale", "do"),
            "tr" to setOf("ve", "bir", "bu", "da", "de", "ne", "ben", "sen", "biz", "değil", "için", "ile", "çok", "var"),
        )
    }
}
