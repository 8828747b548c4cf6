package io.element.android.libraries.teamchat.translate

/** The phone's on-device translation engine, made by a [TeamChatTranslationEngineFactory]. */
interface TeamChatTranslationEngine {
    /** The language tag of [text]; null when it can't be told. */
    suspend fun identifyLanguage(text: String): String?

    suspend fun isPackDownloaded(language: String): Boolean

    suspend fun downloadPack(language: String, consented: Boolean)

    suspend fun translate(text: String, from: String, to: String): String
}
