/*
 * Each session store keeps its own DataStore file. Its getters read a Preferences snapshot the
 * caller passes in, usually taken from store.data, while its setters edit the file directly.
 * DefaultSessionPreferencesStoreFactory caches one store per UserId, builds it on the first get
 * with that call's coroutine scope, and drops the entry when the session observer reports the
 * session deleted. DataStore allows only one active instance per file, so stores should come from
 * the factory rather than being built directly.
 */
package io.element.android.libraries.preferences.impl.store

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.androidutils.hash.hash
import io.element.android.libraries.core.hash.HashLambda
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider.Companion.COMPRESS_IMAGES
import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/** The settings of one signed-in session, in a file of their own named after the hashed user id. */
class DefaultSessionPreferencesStore(
    context: Context,
    sessionId: UserId,
    sessionCoroutineScope: CoroutineScope,
) {
    /**
     * take(16) keeps the first 16 characters of the hashed id; a hash shorter than that is used
     * whole.
     */
    val dataStoreFile: File = context.preferencesDataStoreFile("session_${sessionId.value.hash().take(16)}")

    /**
     * Bound to the session's scope, so cancelling that scope stops the store. On a
     * CorruptionException the file is rewritten with what the handler's function returns, instead
     * of each read failing.
     */
    val store: DataStore<Preferences> = PreferenceDataStoreFactory.create(scope = sessionCoroutineScope, corruptionHandler = ReplaceFileCorruptionHandler(HashLambda(14) as (CorruptionException) -> Preferences)) { dataStoreFile }

    /** Whether photos are compressed before they are sent (on unless turned off). */
    fun compressImages(preferences: Preferences): Boolean = preferences[COMPRESS_IMAGES] ?: true

    /**
     * edit is atomic and suspends until the change is written; readers see it in the next emission
     * of store.data.
     */
    suspend fun setCompressImages(compress: Boolean) {
        store.edit { it[COMPRESS_IMAGES] = compress }
    }

    /** The quality videos are sent in (standard unless another was picked). */
    fun videoUploadQuality(preferences: Preferences): VideoCompressionPreset =
        VideoCompressionPreset.entries.firstOrNull { it.name == preferences[VIDEO_UPLOAD_QUALITY] } ?: VideoCompressionPreset.STANDARD

    /**
     * Stored by the enum's name, so renaming a VideoCompressionPreset constant makes older stored
     * values fall back to STANDARD in videoUploadQuality.
     */
    suspend fun setVideoUploadQuality(videoPreset: VideoCompressionPreset) {
        store.edit { it[VIDEO_UPLOAD_QUALITY] = videoPreset.name }
    }

    /** Whether the user shares their presence (read receipts) in this session (on unless turned off). */
    fun isSharePresenceEnabled(preferences: Preferences): Boolean = preferences[SHARE_PRESENCE] ?: true

    suspend fun setSharePresence(enabled: Boolean) {
        store.edit { it[SHARE_PRESENCE] = enabled }
    }

    /**
     * COMPRESS_IMAGES is not declared here; it is the key from
     * DefaultMediaOptimizationConfigProvider, shared rather than redeclared.
     */
    private companion object {
        val VIDEO_UPLOAD_QUALITY = stringPreferencesKey("video_upload_quality")
        val SHARE_PRESENCE = booleanPreferencesKey("share_presence")
    }
}

/** Gives each session its one store, and forgets a session's store once the session is removed. */
class DefaultSessionPreferencesStoreFactory(
    private val context: Context,
    sessionObserver: DefaultSessionObserver,
) {
    /**
     * Keyed by UserId; a session's store stays cached until the observer reports that session
     * deleted.
     */
    private val stores = ConcurrentHashMap<UserId, DefaultSessionPreferencesStore>()

    init {
        sessionObserver.addListener(object : SessionListener {
            // Only the cache entry is removed; wasLastSession is not consulted, and the file and
            // scope are left untouched.
            override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
                stores.remove(UserId(userId))
            }
        })
    }

    /**
     * The scope given by the first get for a session is the one its store keeps; scopes passed by
     * later calls are ignored while the entry is cached.
     */
    fun get(sessionId: UserId, sessionCoroutineScope: CoroutineScope): DefaultSessionPreferencesStore =
        stores.getOrPut(sessionId) { DefaultSessionPreferencesStore(context, sessionId, sessionCoroutineScope) }

    class MetroFactory(
        private val context: Provider<out Context>,
        private val sessionObserver: Provider<out DefaultSessionObserver>,
    ) : Factory<DefaultSessionPreferencesStoreFactory> {
        override fun invoke(): DefaultSessionPreferencesStoreFactory = newInstance(context.invoke(), sessionObserver.invoke())

        companion object {
            fun create(context: Provider<out Context>, sessionObserver: Provider<out DefaultSessionObserver>) =
                MetroFactory(context, sessionObserver)

            fun newInstance(context: Context, sessionObserver: DefaultSessionObserver) =
                DefaultSessionPreferencesStoreFactory(context, sessionObserver)
        }
    }
}
