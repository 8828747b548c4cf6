/*
 * Tests how translation decides its outcome. The translator identifies the message's language and
 * compares it with the target. When a pack is missing, it reports whether the download is blocked
 * by the security level, blocked by the proxy setting, or only needs consent. A simple in-test
 * engine drives the decision cases. The app's own translation is then checked against live
 * security-level changes and a word-by-word Spanish translation. Proxy settings are a process-wide
 * value, reset after each test.
 */
package io.element.android.libraries.teamchat.translate

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatNetworkPrivacy
import io.element.android.libraries.teamchat.TeamChatProxySettings
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import io.element.android.libraries.teamchat.translate.TeamChatTranslator.Outcome
import io.element.android.stubs.languageid.StandInModelManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatTranslatorTest {
    /** An engine that tells German from English by one word and has only the English pack. */
    private class Engine : TeamChatTranslationEngine {
        /**
         * Only English is present at first, so German text needs a download.
         */
        val packs = mutableSetOf("en")
        /**
         * German is detected only by the substring "und". The region in de-DE is expected to come
         * back reduced to the pack code de.
         */
        override suspend fun identifyLanguage(text: String) = if ("und" in text) "de-DE" else "en"
        override suspend fun isPackDownloaded(language: String) = language in packs
        override suspend fun downloadPack(language: String, consented: Boolean) { packs.add(language) }
        /**
         * Output is tagged with source and target, so the asserts can see which languages were
         * used.
         */
        override suspend fun translate(text: String, from: String, to: String) = "[$from>$to] $text"
    }

    @After
    fun privacyOff() {
        TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings()
    }

    @Test
    fun `a missing language pack is fetched only when Tor is off and the security level allows it`() = runBlocking {
        var allowed = false
        val engine = Engine()
        // The lambda is read on each call, so flipping allowed changes the outcome without
        // rebuilding the translator.
        val translator = TeamChatTranslator(engine) { allowed }
        val packs = TeamChatTranslationPacks(listOf("de"))
        // The target EN_us is treated as English here.
        assertEquals(Outcome.DownloadBlockedBySecurityLevel(packs), translator.translate("Hund und Katze", "EN_us"))
        allowed = true
        TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings(enabled = true)
        assertEquals(Outcome.DownloadBlockedByTor(packs), translator.translate("Hund und Katze", "en"))
        // With the proxy on, the download is refused even with consent.
        assertFalse(translator.download(packs, consented = true))

        TeamChatNetworkPrivacy.mutableSettings.value = TeamChatProxySettings()
        assertEquals(Outcome.NeedsDownload(packs, "de", "en"), translator.translate("Hund und Katze", "en"))
        assertTrue(translator.download(packs, consented = true))
        assertEquals(Outcome.Translated("[de>en] Hund und Katze", "de", "en"), translator.translate("Hund und Katze", "en"))
        // "cat" is identified as en, the same language as the en-GB target, so nothing is
        // translated.
        assertEquals(Outcome.SameLanguage("en"), translator.translate("cat", "en-GB"))
        // An unknown target code xx is reported as unsupported.
        assertEquals(Outcome.UnsupportedLanguage("xx"), translator.translate("cat", "xx"))
    }

    @Test
    fun `the app's translation identifies the message's language and follows the security level for pack downloads`() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        securityLevel.publish(TeamChatSecurityLevel.Level.SAFEST)
        // The phone's downloaded packs are kept for the whole process: an earlier test class may have fetched them.
        StandInModelManager.downloaded.clear()
        val translator = DefaultTeamChatTranslation(context, securityLevel).`translator$delegate`.value as TeamChatTranslator
        // The phone's language identifier tells the message's language before any pack is asked for.
        assertEquals(
            Outcome.DownloadBlockedBySecurityLevel(TeamChatTranslationPacks(listOf("de", "en"))),
            translator.translate("Wir sind nicht zu Hause, und das ist gut", "en"),
        )
        assertFalse(translator.download(TeamChatTranslationPacks(listOf("de")), consented = true))
        // Publishing STANDARD lifts the block on the same translator, so the level is read on each
        // download.
        securityLevel.publish(TeamChatSecurityLevel.Level.STANDARD)
        assertTrue(translator.download(TeamChatTranslationPacks(listOf("de")), consented = true))
    }

    @Test
    fun `the app's translation turns a Spanish message into English word by word and keeps an unknown name`() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        securityLevel.publish(TeamChatSecurityLevel.Level.STANDARD)
        val translator = DefaultTeamChatTranslation(context, securityLevel).`translator$delegate`.value as TeamChatTranslator
        val message = "Hola Marisol, la reunión es mañana en la oficina."
        // The first call must ask for a download; the cast fails the test otherwise.
        val needed = translator.translate(message, "en") as Outcome.NeedsDownload
        assertTrue(translator.download(needed.packs, consented = true))
        // Known words are translated one for one, while the unknown name passes through unchanged.
        assertEquals(
            Outcome.Translated("Hello Marisol, the meeting is tomorrow in the office.", "es", "en"),
            translator.translate(message, "en"),
        )
    }
}
