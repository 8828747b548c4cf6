// Stand-in for the phone's on-device translation engine (ML Kit's models can't be had here): it tells a text's
// language through the app's language identifier (the stand-in one), keeps downloaded packs in the model manager's
// stand-in, and translates word by word through English from the small word list in StandInDictionary.kt (common
// words of the Latin- and Cyrillic-script languages the identifier tells apart). Words it doesn't know stay as they
// are, and so do punctuation and spacing. A language whose pack was not downloaded is refused.
package io.element.android.stubs.translate

import io.element.android.libraries.teamchat.TeamChatLazyFactory
import io.element.android.libraries.teamchat.translate.TeamChatTranslationEngine
import io.element.android.stubs.languageid.StandInLanguageIdentifier
import io.element.android.stubs.languageid.StandInModelManager

class StandInTranslationEngine : TeamChatTranslationEngine {
    private val identifier by lazy { TeamChatLazyFactory(11).invoke() as StandInLanguageIdentifier }
    private val models by lazy { TeamChatLazyFactory(12).invoke() as StandInModelManager }

    override suspend fun identifyLanguage(text: String): String? =
        identifier.identifyLanguage(text).takeUnless { it == StandInLanguageIdentifier.UNDETERMINED }

    override suspend fun isPackDownloaded(language: String): Boolean = models.isDownloaded(language)

    override suspend fun downloadPack(language: String, consented: Boolean) = models.download(language)

    override suspend fun translate(text: String, from: String, to: String): String {
        for (language in listOf(from, to)) {
            check(models.isDownloaded(language)) { "The $language language pack is not downloaded" }
        }
        return WORD.replace(text) { match ->
            val word = match.value
            val translated = StandInDictionary.translate(word, from, to) ?: return@replace word
            // The source word's leading capital is kept (a sentence's first word, a name).
            if (word.first().isUpperCase()) translated.replaceFirstChar { it.uppercase() } else translated
        }
    }

    private companion object {
        val WORD = Regex("\\p{L}[\\p{L}']*")
    }
}
