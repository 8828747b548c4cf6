/*
 * Taps one accent swatch and two wallpaper tiles and checks that each tap is passed to onSelect.
 * Teal is recorded as the accent and Waves as the wallpaper, and the Default tile is recorded as
 * null rather than the given default wallpaper.
 */
package io.element.android.libraries.designsystem

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatAccentPicker
import io.element.android.libraries.designsystem.teamchat.TeamChatWallpaperPicker
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatPickersTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `tapping an accent swatch or a wallpaper tile selects it, and Default selects no wallpaper`() {
        val accents = mutableListOf<TeamChatAccent>()
        // Nullable because choosing Default reports no wallpaper.
        val wallpapers = mutableListOf<TeamChatWallpaper?>()
        showContent {
            ElementTheme {
                androidx.compose.foundation.layout.Column {
                    TeamChatAccentPicker(accent = TeamChatAccent.BLUE, onSelect = { accents += it })
                    TeamChatWallpaperPicker(
                        wallpaper = TeamChatWallpaper.DOTS,
                        onSelect = { wallpapers += it },
                        defaultWallpaper = TeamChatWallpaper.MIST,
                    )
                }
            }
        }
        rule.onNodeWithText("Teal").performClick()
        rule.onNodeWithText("Waves").performClick()
        // MIST is passed as defaultWallpaper, yet this tap must record null, not MIST, as the
        // second entry.
        rule.onNodeWithText("Default").performClick()
        // Blue is already selected and never tapped, so only Teal is recorded.
        assertEquals(listOf(TeamChatAccent.TEAL), accents)
        assertEquals(listOf(TeamChatWallpaper.WAVES, null), wallpapers)
    }
}
