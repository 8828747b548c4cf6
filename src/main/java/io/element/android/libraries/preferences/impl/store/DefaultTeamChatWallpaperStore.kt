package io.element.android.libraries.preferences.impl.store

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.preferences.api.store.TeamChatWallpaper
import java.security.MessageDigest
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DefaultTeamChatWallpaperStore(
    preferencesStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    private companion object Companion {
        // Shortened SHA-256 of the value, used to build preference key names
        private fun hash(value: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            // toByteArray uses UTF-8, so the same id always yields the same key.
            val hashBytes = digest.digest(value.toByteArray())
            // Keeps the first 12 of 32 digest bytes, giving 24 lowercase hex characters; with the
            // "chat_" prefix and underscores a chat key is always 55 characters long.
            return hashBytes.take(12).joinToString("") {
                "%02x".format(it)
            }
        }
    }

    private val store = preferencesStoreFactory.create("teamchat_wallpapers")

    suspend fun removeAllExcept(exclusions: Set<UserId>) {
        val allowPrefix = exclusions.map { "chat_${hash(it.value)}_" }

        store.edit { mutablePreferences ->
            mutablePreferences.asMap().keys.forEach { prefKey ->
                if (prefKey.name.startsWith("chat_") && allowPrefix.none { allowed -> prefKey.name.startsWith(allowed) }) {
                    mutablePreferences.remove(prefKey)
                }
            }
        }
    }

    suspend fun setChatWallpaper(ownerId: UserId, roomId: RoomId, wallpaper: TeamChatWallpaper?) {
        // Both ids are hashed, so the key has a fixed length and raw ids never appear in key
        // names; the trailing "_" matches removeAllExcept's owner prefix.
        val pref = stringPreferencesKey("chat_${hash(ownerId.value)}_${hash(roomId.value)}")

        store.edit { prefs ->
            // No wallpaper takes the chat's own away: it shows the one set for all chats again.
            if (wallpaper == null) prefs.remove(pref) else prefs[pref] = wallpaper.toString()
        }
    }

    /** The wallpaper [ownerId] set for the chat [roomId]; null while it has none of its own. */
    fun chatWallpaper(ownerId: UserId, roomId: RoomId): Flow<TeamChatWallpaper?> = store.data.map { prefs ->
        val value = prefs[stringPreferencesKey("chat_${hash(ownerId.value)}_${hash(roomId.value)}")]
        TeamChatWallpaper.entries.firstOrNull { it.toString() == value }
    }

    /** The wallpaper set for all chats; NONE until one is set. */
    val defaultWallpaper: Flow<TeamChatWallpaper> = store.data.map { prefs ->
        TeamChatWallpaper.entries.firstOrNull { it.toString() == prefs[stringPreferencesKey("default")] } ?: TeamChatWallpaper.NONE
    }

    suspend fun setDefaultWallpaper(wallpaper: TeamChatWallpaper) {
        store.edit { prefs ->
            prefs[stringPreferencesKey("default")] = wallpaper.toString()
        }
    }
}
