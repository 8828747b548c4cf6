package io.element.android.features.preferences.impl.teamchat.language

import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatLanguagePresenterTest {
    @Test
    fun `the app follows the system until a language is picked, and the picked one is shown as current`() = runBlocking {
        var sent = false
        val state = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { TeamChatLanguagePresenter().present() }.first { state ->
                if (!sent) {
                    assertEquals(TeamChatAppLanguageOption.SYSTEM, state.current)
                    sent = true
                    state.eventSink(TeamChatLanguageEvents.SetLanguage(TeamChatAppLanguageOption.ENGLISH))
                }
                state.current == TeamChatAppLanguageOption.ENGLISH
            }
        }
        assertEquals(TeamChatAppLanguageOption.ENGLISH, state.current)
    }

    @Test
    fun `a stored tag maps to its option by its primary language, anything else to the system language`() {
        assertEquals(TeamChatAppLanguageOption.ENGLISH, DefaultTeamChatAppLanguage.fromTag("en-GB"))
        assertEquals(TeamChatAppLanguageOption.ENGLISH, DefaultTeamChatAppLanguage.fromTag("EN_us"))
        assertEquals(TeamChatAppLanguageOption.SYSTEM, DefaultTeamChatAppLanguage.fromTag("pt-BR"))
        assertEquals(TeamChatAppLanguageOption.SYSTEM, DefaultTeamChatAppLanguage.fromTag(null))
    }
}
