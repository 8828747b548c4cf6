package io.element.android.libraries.designsystem

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.theme.ElementThemeAppKt
import io.element.android.libraries.designsystem.theme.TeamChatAppearanceState
import io.element.android.libraries.designsystem.theme.colors
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.teamChatAccentKey
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ElementThemeAppTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the stored theme and accent are what the app composes with, not the dark start`() {
        val store = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(ApplicationProvider.getApplicationContext()))
        runBlocking { store.store.edit { it[teamChatThemeKey] = "Light"; it[teamChatAccentKey] = TeamChatAccent.TEAL.name } }
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.2.3", 1)
        var accent = Color.Unspecified
        showContent {
            val content: @androidx.compose.runtime.Composable () -> Unit = {
                accent = ElementTheme.colors.bgAccentRest
                Text(if (ElementTheme.colors.isLight) "light" else "dark")
                Text(ElementThemeAppKt.LocalBuildMeta.current.let { (it as BuildMeta).versionName })
            }
            ElementThemeAppKt.ElementThemeApp(
                store, DefaultFeatureFlagService(emptySet()), compoundColorsLight, compoundColorsDark, buildMeta,
                content as ComposableLambdaImpl, currentComposer as GapComposer, 0,
            )
        }
        rule.waitUntil(5_000) { accent == Color(TeamChatAccent.TEAL.colors().buttonLight.toULong()) }
        rule.onNodeWithText("light").assertExists()
        rule.onNodeWithText("1.2.3").assertExists()
        TeamChatAppearanceState.accent = TeamChatAccent.BLUE
    }
}
