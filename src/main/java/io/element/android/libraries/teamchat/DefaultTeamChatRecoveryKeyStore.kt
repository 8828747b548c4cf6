package io.element.android.libraries.teamchat

import android.content.Context
import android.content.SharedPreferences
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.SessionId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The recovery key of each account saved on this phone, encrypted with a key of the device's key
 * store, and whether the account's recovery was turned on here ("created_here:" + session id).
 */
class DefaultTeamChatRecoveryKeyStore(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("teamchat_recovery_keys", Context.MODE_PRIVATE)
    private val cipher = TeamChatIntroStorage.Crypto("teamchat_recovery_key", false)
    private val mutableVersion = MutableStateFlow(0)

    /** Grows at each change, so a screen knows to read the keys again. */
    val version: StateFlow<Int> = mutableVersion.asStateFlow()

    /** The saved key, or null when none is saved or it can no longer be decrypted. */
    fun get(sessionId: SessionId): String? = preferences.getString(KEY + sessionId.value, null)?.let { blob ->
        runCatching { cipher.decrypt(blob).toString(Charsets.UTF_8) }.getOrNull()
    }

    fun has(sessionId: SessionId): Boolean = get(sessionId) != null

    fun save(sessionId: SessionId, key: String) {
        preferences.edit().putString(KEY + sessionId.value, cipher.encrypt(key.toByteArray(Charsets.UTF_8))).apply()
        mutableVersion.update { it + 1 }
    }

    fun markCreatedHere(sessionId: SessionId) {
        preferences.edit().putBoolean(CREATED_HERE + sessionId.value, true).apply()
    }

    /** Drops what is kept for the account of [userId] (its session ended). */
    fun forget(userId: String) {
        preferences.edit().remove(KEY + userId).remove(CREATED_HERE + userId).apply()
        mutableVersion.update { it + 1 }
    }

    private companion object {
        const val KEY = "key:"
        const val CREATED_HERE = "created_here:"
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
    ) : Factory<DefaultTeamChatRecoveryKeyStore> {
        override fun invoke(): DefaultTeamChatRecoveryKeyStore = DefaultTeamChatRecoveryKeyStore(context.invoke())
    }
}
