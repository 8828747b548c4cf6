package io.element.android.services.appnavstate.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.services.appnavstate.api.AppNavigationStateService
import kotlinx.coroutines.CoroutineScope

/** Told the root screen the user navigates to; nothing in the app reads it back, so it keeps none. */
class DefaultAppNavigationStateService(
    @Suppress("unused") private val appCoroutineScope: CoroutineScope,
) : AppNavigationStateService {
    override fun onNavigateToRoot(id: String) = Unit

    /** Metro's factory as the DI graph creates it; the navigation state doesn't read the app's foreground state. */
    class MetroFactory(
        @Suppress("unused") private val appForegroundStateService: Provider<*>,
        private val appCoroutineScope: Provider<out CoroutineScope>,
    ) : Factory<DefaultAppNavigationStateService> {
        override fun invoke(): DefaultAppNavigationStateService = DefaultAppNavigationStateService(appCoroutineScope.invoke())
    }
}
