package io.element.android.services.appnavstate.impl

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
}
