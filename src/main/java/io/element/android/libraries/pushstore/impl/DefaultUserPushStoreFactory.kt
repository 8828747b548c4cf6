package io.element.android.libraries.pushstore.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.security.MessageDigest

/** Opens each account's push settings: the push provider it uses and whether this device shows its notifications. */
class DefaultUserPushStoreFactory(
    @Suppress("unused") private val context: Context,
    private val preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory,
) {
    fun getOrCreate(userId: SessionId): UserPushStore = UserPushStore(preferenceDataStoreFactory, userId)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val context: Provider<out Context>,
        private val preferenceDataStoreFactory: Provider<out DefaultPreferencesDataStoreFactory>,
    ) : Factory<DefaultUserPushStoreFactory> {
        override fun invoke(): DefaultUserPushStoreFactory = DefaultUserPushStoreFactory(context.invoke(), preferenceDataStoreFactory.invoke())
    }
}

/** One account's push settings, in a store of its own named from a hash of the account (no user id in a file name). */
class UserPushStore(preferenceDataStoreFactory: DefaultPreferencesDataStoreFactory, userId: SessionId) {
    private val store = preferenceDataStoreFactory.create("push_store_" + MessageDigest.getInstance("SHA-256")
        .digest(userId.value.toByteArray()).joinToString("") { "%02x".format(it) }.take(16))

    suspend fun getPushProviderName(): String? = store.data.first()[PUSH_PROVIDER_NAME]

    suspend fun setPushProviderName(value: String) {
        store.edit { it[PUSH_PROVIDER_NAME] = value }
    }

    /** Notifications are shown on this device until the user turns them off. */
    fun getNotificationEnabledForDevice(): Flow<Boolean> = store.data.map { it[NOTIFICATIONS_ENABLED] ?: true }

    suspend fun setNotificationEnabledForDevice(enabled: Boolean) {
        store.edit { it[NOTIFICATIONS_ENABLED] = enabled }
    }

    private companion object {
        val PUSH_PROVIDER_NAME = stringPreferencesKey("push_provider_name")
        val NOTIFICATIONS_ENABLED = booleanPreferencesKey("notifications_enabled")
    }
}
