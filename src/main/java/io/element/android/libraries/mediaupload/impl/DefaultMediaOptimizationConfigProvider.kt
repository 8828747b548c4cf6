package io.element.android.libraries.mediaupload.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import androidx.datastore.preferences.core.booleanPreferencesKey
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.mediaupload.api.MediaOptimizationConfig
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import kotlinx.coroutines.flow.first

/**
 * The session's media optimisation: images are compressed unless the session's setting turns it off. The graph also
 * passes the data saver, whose only rule stops videos' auto-download (effectiveMediaDownloadSettings).
 */
class DefaultMediaOptimizationConfigProvider(
    private val sessionPreferencesStore: DefaultSessionPreferencesStore,
    featureFlagService: DefaultFeatureFlagService,
    dataSaver: DefaultTeamChatDataSaver,
) {
    suspend fun get(): MediaOptimizationConfig {
        val compressImages = sessionPreferencesStore.store.data.first()[COMPRESS_IMAGES] ?: true
        return MediaOptimizationConfig(compressImages = compressImages)
    }

    companion object {
        /** The session setting that the media settings screen writes. */
        val COMPRESS_IMAGES = booleanPreferencesKey("compress_images")
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val sessionPreferencesStore: Provider<out DefaultSessionPreferencesStore>,
        private val featureFlagService: Provider<out DefaultFeatureFlagService>,
        private val dataSaver: Provider<out DefaultTeamChatDataSaver>,
    ) : Factory<DefaultMediaOptimizationConfigProvider> {
        override fun invoke(): DefaultMediaOptimizationConfigProvider = DefaultMediaOptimizationConfigProvider(sessionPreferencesStore(), featureFlagService(), dataSaver())
    }
}
