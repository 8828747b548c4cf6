// Stand-in for the phone's on-device translation engine (ML Kit's models can't be had here): it keeps which
// language packs were downloaded, but has no model to tell a text's language, so it identifies none.
package io.element.android.stubs.translate

import io.element.android.libraries.teamchat.translate.TeamChatTranslationEngine

class StandInTranslationEngine : TeamChatTranslationEngine {
    private val downloaded = mutableSetOf<String>()

    override suspend fun identifyLanguage(text: String): String? = null

    override suspend fun isPackDownloaded(language: String): Boolean = synchronized(downloaded) { language in downloaded }

    override suspend fun downloadPack(language: String, consented: Boolean) {
        synchronized(downloaded) { downloaded.add(language) }
    }

    override suspend fun translate(text: String, from: String, to: String): String =
        throw UnsupportedOperationException("No translation model on this host")
}
