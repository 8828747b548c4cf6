package io.element.android.features.preferences.impl.developer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import dev.zacsweers.metro.Provider
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsState
import io.element.android.features.preferences.impl.tasks.DefaultClearCacheUseCase
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import kotlinx.coroutines.launch

/** The signed-in developer settings' state: the app's developer settings (the features' switches) and the cache's clearing. */
data class DeveloperSettingsState(
    val appDeveloperSettingsState: AppDeveloperSettingsState,
    val clearCacheAction: AsyncAction<Unit>,
    val eventSink: (DeveloperSettingsEvent) -> Unit,
)

sealed interface DeveloperSettingsEvent {
    data object ClearCache : DeveloperSettingsEvent
}

/** The signed-in developer settings: the app's own developer settings, shown inside the settings, and clearing the cache. */
class DeveloperSettingsPresenter(
    private val appDeveloperSettingsPresenter: AppDeveloperSettingsPresenter,
    private val clearCacheUseCase: DefaultClearCacheUseCase,
) : Presenter<DeveloperSettingsState> {
    fun interface Factory {
        fun create(): DeveloperSettingsPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(): DeveloperSettingsPresenter = delegateFactory.invoke()
        }
    }

    /**
     * Metro's factory in the form the graph calls: the app's developer settings first, then the session id,
     * the cache's clearing, the enterprise service, the file size formatter, the build's facts and the
     * notification settings. This build's developer settings show the app's and clear the cache.
     */
    class MetroFactory(
        private val appDeveloperSettingsPresenter: Provider<*>,
        @Suppress("unused") private val sessionId: Provider<*>,
        private val clearCacheUseCase: Provider<*>,
        @Suppress("unused") private val enterpriseService: Provider<*>,
        @Suppress("unused") private val fileSizeFormatter: Provider<*>,
        @Suppress("unused") private val buildMeta: Provider<*>,
        @Suppress("unused") private val notificationSettingsService: Provider<*>,
    ) {
        fun invoke(): DeveloperSettingsPresenter = DeveloperSettingsPresenter(
            appDeveloperSettingsPresenter() as AppDeveloperSettingsPresenter,
            clearCacheUseCase() as DefaultClearCacheUseCase,
        )
    }

    @Composable
    override fun present(): DeveloperSettingsState {
        val scope = rememberCoroutineScope()
        val clearCacheAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        return DeveloperSettingsState(appDeveloperSettingsPresenter.present(), clearCacheAction.value) { event ->
            when (event) {
                DeveloperSettingsEvent.ClearCache -> scope.launch { suspend { clearCacheUseCase() }.runCatchingUpdatingState(clearCacheAction) }
            }
        }
    }
}
