package io.element.android.libraries.designsystem.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import io.element.android.compound.tokens.generated.compoundColorsDark
import io.element.android.compound.tokens.generated.compoundColorsLight
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.preferences.api.store.TeamChatAccent
import io.element.android.libraries.preferences.api.store.TeamChatStyle
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.teamChatAccentKey
import io.element.android.libraries.preferences.impl.store.teamChatDynamicColorKey
import io.element.android.libraries.preferences.impl.store.teamChatStyleKey
import io.element.android.libraries.preferences.impl.store.teamChatThemeKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull

/** The stored theme's name, null until one is stored. */
fun DataStore<Preferences>.storedThemeName(): Flow<String?> = data.map { it[teamChatThemeKey] }

/** Whether dynamic colours are switched on. */
fun DataStore<Preferences>.storedDynamicColor(): Flow<Boolean> = data.map { it[teamChatDynamicColorKey] ?: false }

/** While it runs, copies each stored accent into [TeamChatAppearanceState]. */
fun applyStoredAccent(preferencesStore: DefaultAppPreferencesStore): suspend CoroutineScope.() -> Unit = {
    preferencesStore.store.data
        .mapNotNull { prefs -> TeamChatAccent.entries.firstOrNull { it.name == prefs[teamChatAccentKey] } }
        .distinctUntilChanged()
        .collect(`ElementThemeAppKt$ElementThemeApp$2$1$1`.INSTANCE)
}

/** While it runs, copies each stored style into [TeamChatAppearanceState]. */
fun applyStoredStyle(preferencesStore: DefaultAppPreferencesStore): suspend CoroutineScope.() -> Unit = {
    preferencesStore.store.data
        .mapNotNull { prefs -> TeamChatStyle.entries.firstOrNull { it.name == prefs[teamChatStyleKey] } }
        .distinctUntilChanged()
        .collect(`ElementThemeAppKt$ElementThemeApp$2$1$1`.`INSTANCE$1`)
}

/**
 * An activity's [content] in the app's theme wrapper ([ElementThemeAppKt.ElementThemeApp]) with the app's palettes: the
 * stored theme, style, accent and dynamic colours, and the build's meta.
 */
@Composable
fun ElementThemeApp(
    preferencesStore: DefaultAppPreferencesStore,
    featureFlags: DefaultFeatureFlagService,
    buildMeta: BuildMeta,
    content: @Composable () -> Unit,
) {
    ElementThemeAppKt.ElementThemeApp(
        preferencesStore, featureFlags, compoundColorsLight, compoundColorsDark, buildMeta,
        content as ComposableLambdaImpl, currentComposer as GapComposer, 0,
    )
}
