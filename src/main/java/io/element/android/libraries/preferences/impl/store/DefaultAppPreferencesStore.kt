@file:JvmName("DefaultAppPreferencesStoreKt")

package io.element.android.libraries.preferences.impl.store

import androidx.datastore.core.DataStore
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import io.element.android.libraries.matrix.api.tracing.LogLevel
import io.element.android.libraries.matrix.api.tracing.TraceLogPack
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@JvmField
val developerModeKey = booleanPreferencesKey("developerMode")

@JvmField
val otherAccountsExpandedKey = booleanPreferencesKey("otherAccountsExpanded")

@JvmField
val teamChatCompactListKey = booleanPreferencesKey("teamChatCompactList")

@JvmField
val teamChatDynamicColorKey = booleanPreferencesKey("teamChatDynamicColor")

/** The appearance choices, kept by enum name. */
@JvmField
val teamChatThemeKey = stringPreferencesKey("theme")

@JvmField
val teamChatAccentKey = stringPreferencesKey("teamChatAccent")

@JvmField
val teamChatStyleKey = stringPreferencesKey("teamChatStyle")

@JvmField
val logLevelKey = stringPreferencesKey("logLevel")

/** The SDK's extra trace logs turned on in the developer settings, by their names. */
@JvmField
val tracingLogPacksKey = stringSetPreferencesKey("tracingLogPacks")

/** The settings of the app as a whole, whoever is signed in; callers read and edit [store] with the keys above. */
class DefaultAppPreferencesStore(
    preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    /** The form the DI graph builds; no setting kept here depends on the build yet. */
    constructor(
        @Suppress("UNUSED_PARAMETER") buildMeta: BuildMeta,
        preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
    ) : this(preferenceDataStoreFactory)

    @JvmField
    val store: DataStore<Preferences> = preferenceDataStoreFactory.create("app_preferences")

    /** The log level kept under [logLevelKey], else INFO (the level release builds log at). */
    fun getTracingLogLevelFlow(): Flow<LogLevel> =
        store.data.map { preferences -> LogLevel.entries.firstOrNull { it.name == preferences[logLevelKey] } ?: LogLevel.INFO }

    fun getTracingLogPacksFlow(): Flow<Set<TraceLogPack>> =
        store.data.map { preferences -> TraceLogPack.entries.filter { it.name in preferences[tracingLogPacksKey].orEmpty() }.toSet() }

    class MetroFactory(
        private val buildMeta: Provider<BuildMeta>,
        private val preferenceDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>,
    ) : Factory<DefaultAppPreferencesStore> {
        override fun invoke() = DefaultAppPreferencesStore(buildMeta(), preferenceDataStoreFactory())
    }
}
