// Stand-in for the phone's on-device translation engine (ML Kit's models can't be had here): it tells a text's
// language through the app's language identifier (the stand-in one), keeps downloaded packs in the model manager's
// stand-in, and has no model to translate with.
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

    override suspend fun translate(text: String, from: String, to: String): String =
        throw UnsupportedOperationException("No translation model on this host")
}
