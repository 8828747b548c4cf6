package io.element.android.features.preferences.impl.teamchat.appearance

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import io.element.android.features.preferences.impl.root.ThemeOption
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.theme.TeamChatAppearanceState as AppliedAppearance
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultTeamChatWallpaperStore
import io.element.android.libraries.preferences.impl.store.teamChatCompactListKey
import io.element.android.libraries.preferences.impl.store.teamChatAccentKey
import io.element.android.libraries.preferences.impl.store.teamChatDynamicColorKey
import io.element.android.libraries.preferences.impl.store.teamChatStyleKey
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * The appearance screen: reads the stored choices, applies an accent or style at once to the running
 * theme, and stores every change.
 */
class TeamChatAppearancePresenter(
    private val appPreferencesStore: DefaultAppPreferencesStore,
    private val wallpaperStore: DefaultTeamChatWallpaperStore,
) : Presenter<TeamChatAppearanceState> {
    @Composable
    override fun present(): TeamChatAppearanceState {
        val scope = rememberCoroutineScope()
        val preferences by remember { appPreferencesStore.store.data }.collectAsState(initial = null)
        // The saved wallpaper, read back; a pick shows at once, before the store has written it.
        val savedWallpaper by remember { wallpaperStore.defaultWallpaper }.collectAsState(initial = null)
        var pickedWallpaper by remember { mutableStateOf<TeamChatWallpaper?>(null) }

        fun edit(block: (MutablePreferences) -> Unit) {
            scope.launch { appPreferencesStore.store.edit { block(it) } }
        }

        fun handleEvent(event: TeamChatAppearanceEvent) {
            when (event) {
                is `TeamChatAppearanceEvent$SetTheme` -> edit { it[teamChatThemeKey] = event.theme.name }
                is `TeamChatAppearanceEvent$SetAccent` -> {
                    AppliedAppearance.accent = event.accent
                    edit { it[teamChatAccentKey] = event.accent.name }
                }
                is `TeamChatAppearanceEvent$SetStyle` -> {
                    AppliedAppearance.style = event.style
                    edit { it[teamChatStyleKey] = event.style.name }
                }
                is `TeamChatAppearanceEvent$SetWallpaper` -> {
                    pickedWallpaper = event.wallpaper
                    scope.launch { wallpaperStore.setDefaultWallpaper(event.wallpaper) }
                }
                is `TeamChatAppearanceEvent$SetDynamicColor` -> edit { it[teamChatDynamicColorKey] = event.enabled }
                is `TeamChatAppearanceEvent$SetCompactChatList` -> edit { it[teamChatCompactListKey] = event.enabled }
            }
        }

        val storedTheme = preferences?.get(teamChatThemeKey)
        return TeamChatAppearanceState(
            theme = ThemeOption.entries.firstOrNull { it.name == storedTheme } ?: ThemeOption.System,
            availableThemes = ThemeOption.entries.toImmutableList(),
            accent = AppliedAppearance.accent,
            wallpaper = pickedWallpaper ?: savedWallpaper ?: TeamChatWallpaper.NONE,
            eventSink = ::handleEvent,
            style = AppliedAppearance.style,
            dynamicColor = preferences?.get(teamChatDynamicColorKey) ?: false,
            isDynamicColorSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S,
            compactChatList = preferences?.get(teamChatCompactListKey) ?: false,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        private val appPreferencesStore: Provider<out DefaultAppPreferencesStore>,
        private val wallpaperStore: Provider<out DefaultTeamChatWallpaperStore>,
        private val featureFlagService: Provider<out Any>,
    ) : Factory<TeamChatAppearancePresenter> {
        override fun invoke(): TeamChatAppearancePresenter = TeamChatAppearancePresenter(appPreferencesStore(), wallpaperStore())
    }
}
