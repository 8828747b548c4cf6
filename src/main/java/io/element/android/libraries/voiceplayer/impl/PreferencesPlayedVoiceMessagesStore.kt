/*
 * Stores the played voice message event ids as one newline-joined string in a preferences data
 * store of its own. markAsPlayed reads, parses with toEventIds and rewrites that string inside a
 * single edit, so the list keeps play order, oldest first. The Metro factory supplies the
 * preferences data store factory.
 */
package io.element.android.libraries.voiceplayer.impl

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory

/** The voice messages the user has played, kept in the app's preferences: the latest 500 event ids. */
class PreferencesPlayedVoiceMessagesStore(
    preferencesDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private val store = preferencesDataStoreFactory.create("played_voice_messages")
    val playedKey = stringPreferencesKey("played_event_ids")

    suspend fun markAsPlayed(eventId: String) {
        // Reading and writing inside one edit lets the data store apply concurrent marks one after
        // the other, so neither loses the other's id.
        store.edit { preferences ->
            val eventIds = toEventIds(preferences[playedKey])
            // Playing an already stored id again changes nothing, so it keeps its older place and
            // is trimmed as early as before.
            if (!eventIds.contains(eventId)) {
                // Only the 500 most recently played messages are kept.
                preferences[playedKey] = (eventIds + eventId).takeLast(500).joinToString("\n")
            }
        }
    }

    companion object {
        /**
         * Blank pieces are dropped, so "a\n\nb" gives [a, b], while null or "" gives an empty
         * list.
         */
        fun toEventIds(value: String?): List<String> = value?.split("\n")?.filter { it.isNotEmpty() }.orEmpty()
    }

    class MetroFactory(
        private val preferencesDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>,
    ) : Factory<PreferencesPlayedVoiceMessagesStore> {
        override fun invoke(): PreferencesPlayedVoiceMessagesStore = newInstance(preferencesDataStoreFactory.invoke())

        companion object {
            fun create(preferencesDataStoreFactory: Provider<DefaultPreferencesDataStoreFactory>) = MetroFactory(preferencesDataStoreFactory)

            fun newInstance(preferencesDataStoreFactory: DefaultPreferencesDataStoreFactory) =
                PreferencesPlayedVoiceMessagesStore(preferencesDataStoreFactory)
        }
    }
}
