/*
 * Keeps the app-wide error as a StateFlow that starts at NoError; showError replaces it with an
 * Error whose dismiss callback sets it back to NoError.
 */
package io.element.android.services.apperror.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.services.apperror.api.AppErrorState
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Holds the error the app shows over its screens, until the user dismisses it. */
class DefaultAppErrorStateService(
    private val stringProvider: AndroidStringProvider,
) {
    private val mutableAppErrorStateFlow = MutableStateFlow<AppErrorState>(AppErrorState.NoError)
    val appErrorStateFlow: StateFlow<AppErrorState> = mutableAppErrorStateFlow.asStateFlow()

    fun showError(titleRes: Int, bodyRes: Int) {
        // Resolves both string resources first, then shows them through the text overload.
        showError(stringProvider.getString(titleRes), stringProvider.getString(bodyRes))
    }

    fun showError(title: String, body: String) {
        // A newer error replaces any shown one, and calling an older error's dismiss still clears
        // whatever is shown, since it only sets NoError.
        mutableAppErrorStateFlow.value = AppErrorState.Error(title, body) {
            mutableAppErrorStateFlow.value = AppErrorState.NoError
        }
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val stringProvider: Provider<out AndroidStringProvider>,
    ) : Factory<DefaultAppErrorStateService> {
        override fun invoke(): DefaultAppErrorStateService = DefaultAppErrorStateService(stringProvider())
    }
}
