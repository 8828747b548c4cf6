package io.element.android.services.appnavstate.api

import kotlinx.coroutines.flow.StateFlow

/** Where the user is in the app: the root screen (the home's tab) shown now. */
interface AppNavigationStateService {
    val currentRoot: StateFlow<String?>

    fun onNavigateToRoot(id: String)
}
