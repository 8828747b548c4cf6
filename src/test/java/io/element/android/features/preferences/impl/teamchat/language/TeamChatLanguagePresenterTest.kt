/*
 * Checks how the app-language presenter and DefaultTeamChatAppLanguage map the app's locales to
 * language options. The first test reads the starting state and sends one SetLanguage event from
 * inside the flow collector. It then waits for the state to report the picked option. The second
 * test checks how stored language tags, including odd casing and null, map to options.
 */
package io.element.android.features.preferences.impl.teamchat.language

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatLanguagePresenterTest {
    @Test
    fun `the app follows the system until a language is picked, and the picked one is shown as current`() = runBlocking {
        // The app's locales are kept through an activity's AppCompat delegate, as on a phone.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        AppCompatDelegate.create(activity, null).onCreate(null)
        // Guards the event so it is sent only on the first emitted state. Later emissions only
        // check whether current has become ENGLISH.
        var sent = false
        val state = withTimeout(5_000) {
            moleculeFlow(RecompositionMode.Immediate) { TeamChatLanguagePresenter().present() }.first { state ->
                if (!sent) {
                    // SYSTEM holds only while no app locale is set, which the reset at the end of
                    // this test keeps true for other tests.
                    assertEquals(TeamChatAppLanguageOption.SYSTEM, state.current)
                    sent = true
                    state.eventSink(TeamChatLanguageEvents.SetLanguage(TeamChatAppLanguageOption.ENGLISH))
                }
                state.current == TeamChatAppLanguageOption.ENGLISH
            }
        }
        assertEquals(TeamChatAppLanguageOption.ENGLISH, state.current)
        // The pick is applied to the app's locales, where a later start reads it.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // Application locales are process-wide, so they are set back to the empty list to follow
        // the system again.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    @Test
    fun `a stored tag maps to its option by its primary language, anything else to the system language`() {
        assertEquals(TeamChatAppLanguageOption.ENGLISH, DefaultTeamChatAppLanguage.fromTag("en-GB"))
        // "EN_us" still maps to ENGLISH, so upper case and an underscore separator do not block
        // the match on the primary language.
        assertEquals(TeamChatAppLanguageOption.ENGLISH, DefaultTeamChatAppLanguage.fromTag("EN_us"))
        // pt has no option of its own, so the tag falls back to SYSTEM; a null tag does the same.
        assertEquals(TeamChatAppLanguageOption.SYSTEM, DefaultTeamChatAppLanguage.fromTag("pt-BR"))
        assertEquals(TeamChatAppLanguageOption.SYSTEM, DefaultTeamChatAppLanguage.fromTag(null))
    }
}
