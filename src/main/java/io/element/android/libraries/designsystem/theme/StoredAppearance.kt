package io.element.android.libraries.designsystem.theme

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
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
