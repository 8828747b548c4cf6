package io.element.android.libraries.teamchat.translate

import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import java.util.concurrent.CancellationException
import timber.log.Timber

/**
 * TeamChat: translation of message text through the translation engine, with language packs that
 * are only downloaded on request.
 */
class TeamChatTranslator(
    /** The translation engine; null when unavailable. */
    private val engine: TeamChatTranslationEngine?,
    /** Whether language pack downloads (network) are allowed. */
    private val allowsPackDownload: () -> Boolean,
) {
    /** Whether Tor is enabled; read on every call. */
    private val isTorEnabled: () -> Boolean = { TeamChatNetworkPrivacy.isEnabled() }

    sealed interface Outcome {
        /** Translation produced. */
        data class Translated(val text: String, val from: String, val to: String) : Outcome

        /** The text is blank or its language could not be identified. */
        data object UnknownLanguage : Outcome

        /** Detected source equals the target language: there is nothing to translate. */
        data class SameLanguage(val language: String) : Outcome

        /** The source or target language is not supported by the translator. */
        data class UnsupportedLanguage(val language: String) : Outcome

        /** The needed language [packs] are not downloaded yet: the caller may run [download]
         * for them, then retry. */
        data class NeedsDownload(
            val packs: TeamChatTranslationPacks,
            val from: String,
            val to: String,
        ) : Outcome

        /** The needed packs are missing and their download is blocked by Tor. */
        data class DownloadBlockedByTor(val packs: TeamChatTranslationPacks) : Outcome

        /** The needed packs are missing and pack downloads are not allowed. */
        data class DownloadBlockedBySecurityLevel(val packs: TeamChatTranslationPacks) : Outcome

        /** Engine unavailable or translation failed. */
        data object Failed : Outcome
    }

    /**
     * Downloads the [packs] named in [Outcome.NeedsDownload]. Refused under Tor and when pack
     * downloads are not allowed; [consented] is passed on to the engine for each pack.
     *
     * @return true when every pack download completed.
     */
    suspend fun download(packs: TeamChatTranslationPacks, consented: Boolean): Boolean {
        val engine = engine ?: return false
        // Checked on every call, not only when the outcome was built, because Tor or the download
        // setting may have changed since translate returned NeedsDownload.
        if (isTorEnabled() || !allowsPackDownload()) return false
        return try {
            // Packs are fetched one after another; a failure stops the loop, so earlier packs stay
            // downloaded and a retry of translate lists only the ones still missing.
            for (language in packs.languages) engine.downloadPack(language, consented)
            true
        } catch (e: CancellationException) {
            // Rethrown before the generic catch so coroutine cancellation still propagates instead
            // of being reported as a failed download.
            throw e
        } catch (e: Exception) {
            Timber.w("TeamChat: translation pack download failed (${e.javaClass.simpleName})")
            false
        }
    }

    /**
     * Translates [text] into [targetLanguage], after identifying the language of [text].
     */
    suspend fun translate(text: String, targetLanguage: String): Outcome {
        val engine = engine ?: return Outcome.Failed
        // Normalized first so that the comparison with the detected source uses the same form,
        // e.g. two spellings of one language count as SameLanguage.
        val target = TeamChatTranslationLanguages.normalizeLanguage(targetLanguage)
        if (text.isBlank()) return Outcome.UnknownLanguage
        return try {
            val tag = engine.identifyLanguage(text) ?: return Outcome.UnknownLanguage
            val source = TeamChatTranslationLanguages.normalizeLanguage(tag)
            when {
                source == target -> Outcome.SameLanguage(source)
                // Both languages are normalized before this lookup, so a tag that is valid but
                // outside the translator's set yields UnsupportedLanguage rather than a failure.
                TeamChatTranslationLanguages.fromLanguageTag(source) == null ->
                    Outcome.UnsupportedLanguage(source)
                TeamChatTranslationLanguages.fromLanguageTag(target) == null -> Outcome.UnsupportedLanguage(target)
                else -> {
                    // Missing packs are only listed here, never downloaded; each language once.
                    val needed = listOf(source, target).toMutableSet()
                    val missing = needed.toList().filterNot { engine.isPackDownloaded(it) }
                    if (missing.isNotEmpty()) {
                        val packs = TeamChatTranslationPacks(missing)
                        // The security level is checked before Tor, so when both block,
                        // DownloadBlockedBySecurityLevel is the outcome.
                        if (!allowsPackDownload()) {
                            Outcome.DownloadBlockedBySecurityLevel(packs)
                        } else {
                            if (isTorEnabled()) Outcome.DownloadBlockedByTor(packs)
                            else Outcome.NeedsDownload(packs, from = source, to = target)
                        }
                    } else {
                        Outcome.Translated(engine.translate(text, source, target), source, target)
                    }
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not turned into Outcome.Failed.
            throw e
        } catch (e: Exception) {
            // Never the text: the exception class only.
            Timber.w("TeamChat: translation failed (${e.javaClass.simpleName})")
            Outcome.Failed
        }
    }
}
