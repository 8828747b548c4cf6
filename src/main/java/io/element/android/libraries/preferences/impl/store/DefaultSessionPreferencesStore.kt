package io.element.android.libraries.preferences.impl.store

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import io.element.android.libraries.androidutils.hash.hash
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** The settings of one signed-in session, in a file of their own named after the hashed user id. */
class DefaultSessionPreferencesStore(
    context: Context,
    sessionId: UserId,
    sessionCoroutineScope: CoroutineScope,
) {
    val dataStoreFile: File = context.preferencesDataStoreFile("session_${sessionId.value.hash().take(16)}")

    val store: DataStore<Preferences> = PreferenceDataStoreFactory.create(scope = sessionCoroutineScope) { dataStoreFile }
}

/** Gives each session its one store. */
class DefaultSessionPreferencesStoreFactory(
    private val context: Context,
) {
    private val stores = ConcurrentHashMap<UserId, DefaultSessionPreferencesStore>()

    fun get(sessionId: UserId, sessionCoroutineScope: CoroutineScope): DefaultSessionPreferencesStore =
        stores.getOrPut(sessionId) { DefaultSessionPreferencesStore(context, sessionId, sessionCoroutineScope) }
}
