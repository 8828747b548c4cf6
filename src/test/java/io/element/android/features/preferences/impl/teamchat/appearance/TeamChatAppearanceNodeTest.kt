/*
 * Checks the appearance screen end to end. Clicks on its Compose rows change the process-wide
 * applied appearance and are written to the preferences DataStore, and a wallpaper saved earlier
 * becomes the presenter's starting value. The first test builds the node over a presenter backed
 * by real DataStore stores, clicks style, theme, accent and list options, and waits for the last
 * write before reading the keys. The second test drives the presenter directly through molecule.
 * resetAppearance puts the shared accent and style back so that later tests start from the
 * defaults.
 */
package io.element.android.features.preferences.impl.teamchat.appearance

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.preferences.core.Preferences
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.theme.TeamChatAppearanceState as AppliedAppearance
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.api.store.TeamChatStyle
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.preferences.impl.store.teamChatAccentKey
import io.element.android.libraries.preferences.impl.store.teamChatCompactListKey
import io.element.android.libraries.preferences.impl.store.teamChatStyleKey
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import kotlinx.coroutines.withTimeout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAppearanceNodeTest {
    /**
     * The empty rule starts no activity of its own. Its finders query the content that showContent
     * puts on screen.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /** The applied appearance is process-wide: later screens get the theme's defaults again. */
    @After
    fun resetAppearance() {
        // BLUE and CLASSIC are the values restored after each test.
        AppliedAppearance.accent = TeamChatAccent.BLUE
        AppliedAppearance.style = TeamChatStyle.CLASSIC
    }

    @Test
    fun `choices on the appearance screen apply to the running theme and are stored`() {
        val factory = DefaultPreferencesDataStoreFactory(ApplicationProvider.getApplicationContext())
        val appPreferences = DefaultAppPreferencesStore(factory)
        val node = TeamChatAppearanceNode(
            BuildContext.root(null),
            emptyList<Any>(),
            TeamChatAppearancePresenter(appPreferences, DefaultTeamChatWallpaperStore(factory)),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Returns a reader rather than a value, so each call reads the DataStore's current
        // snapshot. A missing key gives null.
        fun <T> stored(key: Preferences.Key<T>): () -> T? = { runBlocking { appPreferences.store.data.first()[key] } }

        // Classic is clicked first to open the choice, then Modern, which the asserts below show
        // is stored as the SIGNAL style.
        rule.onNodeWithText("Classic").performClick()
        rule.onNodeWithText("Modern").performClick()
        // performScrollTo brings rows below the visible part into view before the click.
        rule.onNodeWithText("Dark").performScrollTo().performClick()
        rule.onNodeWithText("Teal").performScrollTo().performClick()
        rule.onNodeWithText("Compact chat list").performScrollTo().performClick()
        // The test waits for the last toggle's key before reading the others. Reading too early
        // would give null from stored.
        rule.waitUntil(5_000) { stored(teamChatCompactListKey)() == true }

        // The chosen style and accent are applied to the running theme, not only stored.
        assertEquals(TeamChatStyle.SIGNAL, AppliedAppearance.style)
        assertEquals(TeamChatAccent.TEAL, AppliedAppearance.accent)
        // Enums are stored by name, and the theme is stored as the label shown on screen.
        assertEquals("SIGNAL", stored(teamChatStyleKey)())
        assertEquals("TEAL", stored(teamChatAccentKey)())
        assertEquals("Dark", stored(teamChatThemeKey)())
    }

    @Test
    fun `the screen starts on the wallpaper saved before`() = runBlocking {
        val factory = DefaultPreferencesDataStoreFactory(ApplicationProvider.getApplicationContext())
        val wallpapers = DefaultTeamChatWallpaperStore(factory)
        // The wallpaper is saved before the presenter exists, so the presenter has to read it back
        // from storage.
        wallpapers.setDefaultWallpaper(TeamChatWallpaper.SAND)
        val presenter = TeamChatAppearancePresenter(DefaultAppPreferencesStore(factory), wallpapers)
        withTimeout(5_000) {
            // The wait ends on the first state showing SAND. A presenter that shows another
            // wallpaper fails at the five-second timeout.
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { it.wallpaper == TeamChatWallpaper.SAND }
        }
        // withTimeout returns the matched state, and Unit makes the test body return Unit as JUnit
        // expects.
        Unit
    }
}
