package io.element.android.services.appnavstate.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.services.appnavstate.api.AppNavigationStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Keeps the root screen the user navigated to last. */
class DefaultAppNavigationStateService(
    @Suppress("unused") private val appCoroutineScope: CoroutineScope,
) : AppNavigationStateService {
    private val mutableCurrentRoot = MutableStateFlow<String?>(null)
    override val currentRoot: StateFlow<String?> = mutableCurrentRoot.asStateFlow()

    override fun onNavigateToRoot(id: String) {
        mutableCurrentRoot.value = id
    }

    /** Metro's factory as the DI graph creates it; the navigation state doesn't read the app's foreground state. */
    class MetroFactory(
        @Suppress("unused") private val appForegroundStateService: Provider<*>,
        private val appCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<DefaultAppNavigationStateService> {
        override fun invoke(): DefaultAppNavigationStateService = DefaultAppNavigationStateService(appCoroutineScope.invoke())
    }
}
