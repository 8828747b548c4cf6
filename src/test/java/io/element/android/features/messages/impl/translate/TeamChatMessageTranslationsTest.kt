package io.element.android.features.messages.impl.translate

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.translate.DefaultTeamChatTranslation
import io.element.android.stubs.languageid.StandInModelManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatMessageTranslationsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a foreign message asks to download its languages, and after consent they are fetched and the message translated again`() = runBlocking<Unit> {
        val (_, alice, _, roomId) = teamRoom(context)
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        val translations = TeamChatMessageTranslations(DefaultTeamChatTranslation(context, securityLevel), alice.getJoinedRoom(roomId)!!)
        val message = EventId("\$russian")

        // The phone's downloaded packs are kept for the whole process: an earlier test class may have fetched them.
        StandInModelManager.downloaded.clear()
        // The level is read in the background, and until then the strictest policy blocks pack downloads.
        withTimeout(5_000) { securityLevel.level.first { it != null } }
        translations.runTranslation(message, "Мы не дома, и это хорошо")
        assertTrue("Russian" in (translations.prompt.value as TeamChatTranslationPrompt.Download).languageNames)
        translations.confirmDownload(wifiOnly = true)

        // Once the packs are in, the message goes through translation again: the host's engine swaps the words its
        // word list holds and keeps the others.
        val translated = withTimeout(5_000) { translations.items.first { it[message] is TeamChatTranslationItem.Translated } }[message] as TeamChatTranslationItem.Translated
        assertEquals("We not дома, and this good", translated.text)
    }
}
