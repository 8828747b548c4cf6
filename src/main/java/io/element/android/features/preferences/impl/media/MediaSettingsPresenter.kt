/*
 * Builds the media settings screen's state from several observed sources and routes the screen's
 * events to the services that own each setting. present() collects the session preferences,
 * download settings, data-saver flags and security level as Compose state. It keeps the cache size
 * and the clear-cache flow in remembered local state. Preference writes and cache clearing are
 * launched in the session scope, while download and data-saver changes call their setters
 * directly. Clearing moves through confirming, loading, and then success or failure, and
 * afterwards the cache is measured again.
 */
package io.element.android.features.preferences.impl.media

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.element.android.features.preferences.impl.tasks.DefaultTeamChatMediaCache
import io.element.android.features.preferences.impl.tasks.clear
import io.element.android.features.preferences.impl.tasks.size
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.androidutils.filesize.AndroidFileSizeFormatter
import io.element.android.libraries.preferences.impl.store.DefaultSessionPreferencesStore
import io.element.android.libraries.teamchat.DefaultTeamChatDataSaver
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.TeamChatSecurityLevel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory

/**
 * Each event maps to one setter of the session's settings store, and this suspends until it returns.
 */
private suspend fun MediaSettingsPresenter.handleEvent(event: MediaSettingsEvent) {
    // Events other than the two preference setters are ignored here because present() handles them
    // itself.
    when (event) {
        is MediaSettingsEvent.SetCompressMedia -> sessionPreferencesStore.setCompressImages(compress = event.compress)
        is MediaSettingsEvent.SetVideoUploadQuality -> sessionPreferencesStore.setVideoUploadQuality(videoPreset = event.videoPreset)
        else -> Unit
    }
}

/**
 * The media settings screen: photo compression and video quality for sending (the session's
 * settings), saving mobile data, the automatic downloads the security level allows, and the media
 * cache's size with its clearing after a confirmation. Changes and the clearing run in the session's
 * scope, so they outlive the screen.
 */
class MediaSettingsPresenter(
    val sessionPreferencesStore: DefaultSessionPreferencesStore,
    private val mediaDownloads: DefaultTeamChatMediaDownloads,
    private val dataSaver: DefaultTeamChatDataSaver,
    private val securityLevel: DefaultTeamChatSecurityLevel,
    private val mediaCache: DefaultTeamChatMediaCache,
    private val sessionCoroutineScope: CoroutineScope,
    private val fileSizeFormatter: AndroidFileSizeFormatter,
) : Presenter<MediaSettingsState> {
    @Composable
    override fun present(): MediaSettingsState {
        // The initial value is null, so mediaOptimizationState below stays null until the store's
        // first emission rather than showing defaults.
        val preferences by sessionPreferencesStore.store.data.collectAsState(initial = null)
        val autoDownload by mediaDownloads.userSettings.collectAsState()
        val saveMobileData by dataSaver.isEnabledByUser.collectAsState()
        val isSystemDataSaverOn by dataSaver.isSystemDataSaverOn.collectAsState()
        val level by securityLevel.level.collectAsState()
        // Remembered holders survive recomposition and start Uninitialized until the launched
        // measurement or a user event changes them.
        var cacheSize by remember { mutableStateOf<AsyncData<String>>(AsyncData.Uninitialized) }
        var clearCacheAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        // The first launch and the refresh after clearing share this function, and runCatching
        // turns a throw from size() into a Failure instead of ending the coroutine.
        suspend fun measureCache() {
            cacheSize = AsyncData.Loading()
            cacheSize = runCatching { mediaCache.size() }.fold(
                onSuccess = { AsyncData.Success(fileSizeFormatter.format(it)) },
                onFailure = { AsyncData.Failure(it) },
            )
        }
        // Keyed on Unit, so the cache is measured once when present() enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) { measureCache() }

        fun handle(event: MediaSettingsEvent) {
            // The preference setters suspend, so they are launched in the session scope, while the
            // download and data-saver setters are called directly.
            when (event) {
                is MediaSettingsEvent.SetCompressMedia,
                is MediaSettingsEvent.SetVideoUploadQuality -> sessionCoroutineScope.launch { handleEvent(event) }
                is MediaSettingsEvent.SetAutoDownload -> mediaDownloads.setUserSettings(event.settings)
                is MediaSettingsEvent.SetSaveMobileData -> dataSaver.setEnabled(event.enabled)
                // This event only asks for confirmation, and nothing is deleted until
                // ConfirmClearCache arrives.
                MediaSettingsEvent.ClearCache -> clearCacheAction = AsyncAction.ConfirmingNoParams
                // Dismissing returns to Uninitialized, which closes the confirmation without
                // touching the cache.
                MediaSettingsEvent.DismissClearCache -> clearCacheAction = AsyncAction.Uninitialized
                // Launched in the session scope, so leaving the screen does not cancel a clear
                // that has already started.
                MediaSettingsEvent.ConfirmClearCache -> sessionCoroutineScope.launch {
                    clearCacheAction = AsyncAction.Loading
                    clearCacheAction = runCatching { mediaCache.clear() }.fold(
                        onSuccess = { AsyncAction.Success(Unit) },
                        onFailure = { AsyncAction.Failure(it) },
                    )
                    // The cache is measured after success and failure alike, so the shown size
                    // reflects whatever the clear left behind.
                    measureCache()
                }
            }
        }

        return MediaSettingsState(
            mediaOptimizationState = preferences?.let {
                // Both values are read from the same preferences snapshot, so compression and
                // video quality come from one emission.
                MediaOptimizationState(sessionPreferencesStore.compressImages(it), sessionPreferencesStore.videoUploadQuality(it))
            },
            autoDownload = autoDownload,
            // While the level is unknown the safest policy is in force.
            securityLevel = level ?: TeamChatSecurityLevel.Level.SAFEST,
            cacheSize = cacheSize,
            clearCacheAction = clearCacheAction,
            eventSink = ::handle,
            saveMobileData = saveMobileData,
            isSystemDataSaverOn = isSystemDataSaverOn,
        )
    }

    /** Metro's factory in the form the graph calls; the providers this class does not take stay unused. */
    class MetroFactory(
        private val sessionPreferencesStore: Provider<out DefaultSessionPreferencesStore>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
        private val featureFlagService: Provider<out Any>,
        private val mediaDownloads: Provider<out DefaultTeamChatMediaDownloads>,
        private val mediaCache: Provider<out DefaultTeamChatMediaCache>,
        private val fileSizeFormatter: Provider<out AndroidFileSizeFormatter>,
        private val securityLevel: Provider<out DefaultTeamChatSecurityLevel>,
        private val dataSaver: Provider<out DefaultTeamChatDataSaver>,
    ) : Factory<MediaSettingsPresenter> {
        /**
         * Calls each needed provider once per invocation and passes the results in the
         * constructor's order, which differs from the order of this factory's parameters.
         */
        override fun invoke(): MediaSettingsPresenter = MediaSettingsPresenter(
            sessionPreferencesStore(), mediaDownloads(), dataSaver(), securityLevel(), mediaCache(), sessionCoroutineScope(), fileSizeFormatter(),
        )
    }
}
