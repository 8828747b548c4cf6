/*
 * Composes the app-level theme over a real preferences store and checks that the stored values
 * decide the colours, not the dark start. These are the light theme, the accent, the style's text
 * colour and, with dynamic colour on, the system's primary colour as the accent. showApp writes
 * the preferences, composes the theme around content that copies the current colours into the
 * test's fields, and waits for the light theme; each test then waits for its own colours. The
 * theme writes process-wide appearance state, which resetAppearance puts back after every test.
 */
package io.element.android.libraries.designsystem

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.theme.ElementThemeAppKt
import io.element.android.libraries.designsystem.theme.SignalLightColors
import io.element.android.libraries.designsystem.theme.TeamChatAppearanceState
import io.element.android.libraries.designsystem.theme.TeamChatDynamicColorState
import io.element.android.libraries.designsystem.theme.colors
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.api.store.TeamChatStyle
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.teamChatAccentKey
import io.element.android.libraries.preferences.impl.store.teamChatDynamicColorKey
import io.element.android.libraries.preferences.impl.store.teamChatStyleKey
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ElementThemeAppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Written from inside the composition on each recomposition and polled by rule.waitUntil; they
     * start unspecified or dark, so a pass needs the theme to have composed.
     */
    private var accent = Color.Unspecified
    private var isLight = false
    private var text = Color.Unspecified

    // The appearance is process-wide state the theme writes from its effects: later tests start from the defaults.
    @After
    fun resetAppearance() {
        TeamChatAppearanceState.accent = TeamChatAccent.BLUE
        TeamChatAppearanceState.style = TeamChatStyle.CLASSIC
        TeamChatDynamicColorState.accent = null
    }

    /** Composes the app theme over a store holding [stored], until the stored light theme is in force. */
    private fun showApp(stored: (MutablePreferences) -> Unit) {
        val store = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))
        // The theme key is always Light here, and stored adds each test's own keys in the same
        // edit, before anything is composed.
        runBlocking { store.store.edit { it[teamChatThemeKey] = "Light"; stored(it) } }
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1)
        showContent {
            val content: @androidx.compose.runtime.Composable () -> Unit = {
                accent = ElementTheme.colors.bgAccentRest
                isLight = ElementTheme.colors.isLight
                text = ElementTheme.colors.textPrimary
                Text(ElementThemeAppKt.LocalBuildMeta.current.let { (it as BuildMeta).versionName })
            }
            ElementThemeAppKt.ElementThemeApp(
                store, DefaultFeatureFlagService(emptySet()), compoundColorsLight, compoundColorsDark, buildMeta,
                content as ComposableLambdaImpl, currentComposer as GapComposer, 0,
            )
        }
        // The theme and the accent come from separate flows: wait for the theme, the dark start's replacement.
        rule.waitUntil(5_000) { isLight }
    }

    @Test
    fun `the stored theme, style and accent are what the app composes with, not the dark start`() {
        val before = AppCompatDelegate.getDefaultNightMode()
        try {
            // Forcing night mode on first makes the app start dark, so reaching MODE_NIGHT_NO
            // below shows the stored Light theme was applied; the finally block restores this
            // process-wide setting.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            showApp { it[teamChatAccentKey] = TeamChatAccent.TEAL.name; it[teamChatStyleKey] = TeamChatStyle.SIGNAL.name }
            // With TEAL and SIGNAL stored, the accent must be TEAL's light button colour and the
            // primary text must be SIGNAL's light text colour.
            rule.waitUntil(5_000) { accent == Color(TeamChatAccent.TEAL.colors().buttonLight.toULong()) && text == SignalLightColors.text }
            rule.waitUntil(5_000) { AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO }
            rule.onNodeWithText("1.2.3").assertExists()
        } finally {
            AppCompatDelegate.setDefaultNightMode(before)
        }
    }

    @Test
    fun `with dynamic colours on, the system's primary colour is the accent`() {
        showApp { it[teamChatAccentKey] = TeamChatAccent.TEAL.name; it[teamChatDynamicColorKey] = true }
        val systemPrimary = dynamicLightColorScheme(context).primary
        rule.waitUntil(5_000) { accent == systemPrimary }
        // The stored TEAL accent is overridden: the dynamic accent state holds a colour set whose
        // light button colour is the system primary.
        assertEquals(systemPrimary, Color(TeamChatDynamicColorState.accent!!.buttonLight.toULong()))
    }
}
